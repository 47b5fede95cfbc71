/*
 * Loads a further page of replies for one comment and inserts them into the post detail adapter.
 * executeExceptionSafely asks for the replies after lastReplyId within the current post's cafe.
 * onResult passes them with respondId to flagNewReplies, then adds them at the stored position
 * with the stored view type. A failure or an empty page goes to ErrorDisplay instead.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.post.ReplyListModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.enums.CommentViewType;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
    * 子コメントを読みこむ Task
    * 
    *
    */
   final class ReplyListLoader implements ResultCallback {
     final PostDetailActivity activity;
     private ReplyListModel replyList;
     private long respondId;
     long commentId;
     long lastReplyId;
     int position;
     private CommentViewType viewType;

     public ReplyListLoader(PostDetailActivity activity, long commentId,
         long lastReplyId, long respondId, int position, CommentViewType viewType) {
       this.activity = activity;
       this.commentId = commentId;
       this.lastReplyId = lastReplyId;
       this.respondId = respondId;
       this.position = position;
       this.viewType = viewType;
     }

     @Override
     public boolean executeExceptionSafely() {
       PostApiClient api = new PostApiClient();
       // Despite the name, this holds the cafe id of the current post, so activity.postItem must
       // already be loaded.
       long board = this.activity.postItem.getBoard().getCafe().getId();
       replyList = api.getReplies(board, commentId, lastReplyId);
       // An empty page counts as failure, so onResult shows the error display even when no
       // exception occurred.
       return !replyList.isEmpty2();
     }

     @Override
     public void onResult(boolean success, Exception e) {
       // Besides the success flag, the list is checked again for null and for at least one item
       // before the adapter is touched.
       if (success
           && replyList != null
           && !replyList.isEmpty2()
           && replyList.getItems().size() > 0) {
         PostDetailActivity.flagNewReplies(respondId, replyList.getItems());
         activity.adapter.addReplies(position, replyList, viewType);
         activity.adapter.notifyDataSetChanged();
       } else {
         ErrorDisplay.showException(activity, e);
       }
     }
   }
