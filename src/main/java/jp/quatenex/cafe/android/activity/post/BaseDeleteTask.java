/*
 * Shared base for DeleteCommentTask and DeletePostTask: the task runner calls
 * executeExceptionSafely, which defers to the subclass's sendRequest, and the outcome arrives
 * through onSucceeded, onFailed or onException. Failures show an error and close the activity's
 * dialog. The exception is an HTTP status equal to the comment-already-deleted code, which is
 * routed to onSucceeded. Subclasses finish by calling notifyDeleted, which hands the stored
 * comment index and own-comment flag to the activity's reload.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

abstract class BaseDeleteTask implements TaskListener {
    final PostDetailActivity activity;
    protected long postId;
    protected int position;
    private boolean isOwnComment;
    /**
     * Index handed back to reloadAroundComment in notifyDeleted, together with isOwnComment.
     */
    private int commentIndex;

    public BaseDeleteTask(final PostDetailActivity activity, final long postId, final int position, final boolean isOwnComment,
                          final int commentIndex) {
        this.activity = activity;
        this.postId = postId;
        this.position = position;
        this.isOwnComment = isOwnComment;
        this.commentIndex = commentIndex;
    }

    @Override
    public boolean executeExceptionSafely() {
        return sendRequest();
    }

    @Override
    public void onFailed() {
        // A false result from sendRequest becomes an IllegalArgumentException so it shares the
        // error path below. Since it is not an HttpStatusException, it always shows the error and
        // closes the dialog.
        onException(new IllegalArgumentException(), "Unparsable result");
    }

    @Override
    public void onException(final Exception e, final String message) {
        if (e instanceof HttpStatusException) {
            final HttpStatusException se = (HttpStatusException) e;
            // A comment that is already gone counts as a successful delete
            if (se != null && ErrorCode.COMMENT_ALREADY_DELETED.getCode() == se.statusCode) {
                onSucceeded();
            } else {
                ErrorDisplay.showException(activity, e);
                activity.dismissDialog();
            }
        } else {
            ErrorDisplay.showException(activity, e);
            activity.dismissDialog();
        }
    }

    protected abstract boolean sendRequest();

    /**
     * Both ids go straight to the activity; DeletePostTask passes 0 as originId.
     */
    protected final void notifyDeleted(final long deletedId, final long originId) {
        activity.reloadAroundComment(commentIndex, deletedId, originId, isOwnComment);
    }
}
