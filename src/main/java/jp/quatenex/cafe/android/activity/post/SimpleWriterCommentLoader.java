/*
 * Loads the writer's comment threads at simple detail level and replaces the activity's recent
 * comments with them. executeExceptionSafely fetches the comments by post id and cursor key,
 * keeping the latest comment and any thrown exception in fields; success only means the list is
 * non-null. onResult stores the latest comment, switches commentViewType to SIMPLE, runs
 * flagNewComments when a thread id is positive, and hands the list to the adapter. On failure it
 * reports the callback's exception, or else the one kept here.
 */
package jp.quatenex.cafe.android.activity.post;

import java.util.List;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentListModel;
import jp.quatenex.cafe.android.api.model.post.RespondModel;
import jp.quatenex.cafe.android.api.post.PostApi;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.enums.DetailLevel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
    * Writerコメントを読みこむ Task
    * 
    *
    */
   final class SimpleWriterCommentLoader implements ResultCallback {
     final PostDetailActivity activity;
     private String cursorKey;
     private long postId;
     private List<CommentItemModel> comments;
     RespondModel respond;
     private long threadId;
     private Exception error;

     public SimpleWriterCommentLoader(PostDetailActivity activity,
         long postId, String cursorKey, long threadId) {
       this.activity = activity;
       this.postId = postId;
       this.cursorKey = cursorKey;
       this.threadId = threadId;
     }

     @Override
     public boolean executeExceptionSafely() {
       PostApi api = new PostApiClient();

       try {
         // This lookup dereferences the post, board and cafe; a null anywhere throws inside the
         // try and is kept as the error.
         @SuppressWarnings("unused")
         long board = this.activity.postItem.getBoard().getCafe().getId();

         CommentListModel model = api.getComments(postId, cursorKey);
         this.comments = model.getComments();
         this.respond = model.getLatestComment();
         if (null != comments) {
           return true;
         }
       } catch (Exception e) {
         this.error = e;
       }
       return false;
     }

     @Override
     public void onResult(boolean success, Exception e) {
       if (success) {
         activity.postItem.setRespond(respond);
         activity.commentViewType = DetailLevel.SIMPLE;

         // A thread id of 0 or less skips flagging.
         if (0L < threadId) {
           comments = PostDetailActivity.flagNewComments(threadId, comments);
         }

         // The post's recent comments and the adapter get the same list, so both reflect the
         // flagged result.
         activity.postItem.setRecentComments(comments);
         activity.adapter.setWriterCommentThreads(comments,
             activity.commentViewType);

         // The thread status is set after the threads are replaced and before the list is redrawn.
         activity.adapter.setMessageThreadStatus(activity.commentViewType);
         activity.adapter.notifyDataSetChanged();
       } else {
         // The callback's exception is preferred; the one caught during loading is the fallback.
         ErrorDisplay.showException(activity, e != null ? e : error);
       }
     }
   }
