/*
 * Loads one page of the writer's comment threads at full detail, either replacing the activity's
 * recent comments or adding a page to them. executeExceptionSafely calls getCommentsPage with the
 * post id, cursor key, start id and append flag. It keeps the comments, the model's previous
 * cursor as a remaining count, and the latest comment; errors are logged and kept. onResult stores
 * the latest comment, sets FULL detail, flags comments when a thread id is positive, merges or
 * replaces the list, toggles the more-messages control from the count, and redraws the adapter.
 */
package jp.quatenex.cafe.android.activity.post;

import java.util.List;

import android.util.Log;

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
   final class WriterCommentLoader implements ResultCallback {
     final PostDetailActivity activity;
     private String cursorKey;
     private long postId;
     private long startId;
     private boolean append;
     private List<CommentItemModel> comments;
     private long totalCount;
     RespondModel respond;
     private long threadId;
     private Exception error;

     public WriterCommentLoader(PostDetailActivity activity, long postId,
         String cursorKey, long startId, boolean append, long threadId) {
       this.activity = activity;
       this.postId = postId;
       this.cursorKey = cursorKey;
       this.startId = startId;
       this.append = append;
       this.threadId = threadId;
     }

     @Override
     public boolean executeExceptionSafely() {
       PostApi api = new PostApiClient();
       try {
         // This lookup dereferences the post, board and cafe; a null anywhere throws inside the
         // try, is logged, and is kept as the error.
         @SuppressWarnings("unused")
         long board = this.activity.postItem.getBoard().getCafe().getId();

         CommentListModel model = api.getCommentsPage(postId, cursorKey,
             startId, append);
         comments = model.getComments();
         // The model's previous cursor is kept as totalCount and drives the more-messages control
         // in onResult.
         totalCount = model.getPreviousCursor();
         respond = model.getLatestComment();
         if (null != comments) {
           return true;
         }
       } catch (Exception e) {
         error = e;
         Log.w("WriterCommentLoader", "Failed to load writer comments", e);
       }
       return false;
     }

     @Override
     public void onResult(boolean success, Exception exception) {
       if (success) {
         activity.postItem.setRespond(respond);
         activity.commentViewType = DetailLevel.FULL;

         if (0L < threadId) {
           comments = PostDetailActivity.flagNewComments(threadId, comments);
         }

         // In append mode the page is prepended first, and the size read afterwards is what
         // addWriterCommentThreads receives. For example, 10 existing plus 5 new gives 15, so the
         // order of these two calls matters.
         if (append) {
           activity.postItem.prependRecentComments(comments);
           activity.adapter.addWriterCommentThreads(
               activity.postItem.getRecentComments().size(), comments,
               activity.commentViewType);
         } else {
           activity.postItem.setRecentComments(comments);
           activity.adapter.setWriterCommentThreads(comments,
               activity.commentViewType);
         }

         // A positive count enables loading more messages, 0 disables it, and a negative value
         // leaves the control as it was.
         if (0 < totalCount) {
           activity.adapter.setMoreMessageEnabled(true);
         } else if (0 == totalCount) {
           activity.adapter.setMoreMessageEnabled(false);
         }

         activity.adapter.setMessageThreadStatus(activity.commentViewType);
         activity.adapter.notifyDataSetChanged();
       } else {
         // The callback's exception is preferred; the one caught during loading is the fallback.
         ErrorDisplay.showException(activity, exception != null ? exception : error);
       }
     }
   }
