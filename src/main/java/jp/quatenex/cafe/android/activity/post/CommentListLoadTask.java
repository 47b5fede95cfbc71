/*
 * Loads a page of comments for a post from an offset and inserts them ahead of the comments the
 * post already holds. onResult always hides the endless footer and always redraws the adapter. On
 * success it also sets the more-comments switch from the returned previous cursor and passes
 * commentId and the new comments to flagNewComments.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentListModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class CommentListLoadTask implements ResultCallback {
    final PostDetailActivity activity;
    private long postId;
    private long offset;
    private CommentListModel comments;
    private long commentId;

    public CommentListLoadTask(final PostDetailActivity activity, final long postId, final long offset, final long commentId) {
        this.activity = activity;
        this.postId = postId;
        this.offset = offset;
        this.commentId = commentId;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // Uses the cafe id of the activity's current post, so postItem must be loaded before this
        // task runs.
        comments = new PostApiClient().getCommentList(activity.postItem.getBoard().getCafe().getId(), postId, offset);
        // Always true; a null or empty page is caught in onResult instead.
        return true;
    }

    @Override
    public final void onResult(final boolean successed, final Exception ex) {
        activity.adapter.hideEndlessFooterView();
        if (successed && comments != null && !comments.isEmpty2()) {
            int appendPoint = 0;

            // Older comments go in front of the ones already shown
            for (final CommentItemModel comment : comments.getComments()) {
                // Example: existing [e1, e2] and fetched [c1, c2] give [c1, c2, e1, e2], keeping
                // the fetched order.
                activity.postItem.getComments().add(appendPoint++, comment);
            }

            offset = comments.getPreviousCursor();

            // A cursor of 0 or less means there is no older page, so the more-comments control is
            // turned off.
            if (offset > 0) {
                activity.adapter.setMoreCommentEnabled(true);
            } else {
                activity.adapter.setMoreCommentEnabled(false);
            }
            PostDetailActivity.flagNewComments(commentId, comments.getComments());
            activity.adapter.setComments(comments);
        } else {
            ErrorDisplay.showException(activity, ex);
        }

        activity.adapter.notifyDataSetChanged();
    }
}
