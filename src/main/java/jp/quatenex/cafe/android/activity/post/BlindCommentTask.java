/*
 * Fetches one comment's detail by comment and post id and, on success, shows it in a
 * BlindCommentBuilder dialog whose dismiss and positive-button listeners are given this task.
 * Those listeners read the activity, position, flag and comment fields directly, so
 * executeExceptionSafely must set comment before onSucceeded builds the dialog.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.dialog.BlindCommentBuilder;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.CafeLog;

public final class BlindCommentTask implements TaskListener {
    final PostDetailActivity activity;
    private long commentId;
    private long postId;
    int position;
    int flag;
    /**
     * Null until executeExceptionSafely runs, then the fetched detail.
     */
    CommentItemModel comment;

    public BlindCommentTask(final PostDetailActivity activity, final long commentId, final long postId, final int position, final int flag) {
        this.activity = activity;
        this.commentId = commentId;
        this.postId = postId;
        this.position = position;
        this.flag = flag;
    }

    @Override
    public final boolean executeExceptionSafely() {
        comment = new PostApiClient().getCommentDetail(this.commentId, this.postId);
        // A null result, or one whose isEmpty2 is true, counts as failure and sends control to
        // onFailed.
        return comment != null && !comment.isEmpty2();
    }

    @Override
    public final void onException(final Exception e, final String message) {
        CafeLog.warn("+++ GetBlindCommentAsyncTask onException. ");
        ErrorDisplay.showException(activity, e);
    }

    @Override
    public final void onFailed() {
        CafeLog.warn("+++ GetBlindCommentAsyncTask onFailed. ");
        // Failure reuses onException with a plain Exception, so the user sees the same error
        // display as for a thrown exception.
        onException(new Exception(), "");
    }

    @Override
    public final void onSucceeded() {
        new BlindCommentBuilder(activity, comment).setDismissListener(new BlindCommentDismissListener(this))
                .setPositiveButton(new BlindCommentRetryClickListener(this)).show();
    }
}
