/*
 * Positive-button handler for the blind-comment dialog that builds a delete task for the fetched
 * comment and runs it through AsyncJob.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class BlindCommentRetryClickListener implements DialogInterface.OnClickListener {
    final BlindCommentTask parent;

    BlindCommentRetryClickListener(final BlindCommentTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // A hidden comment gets DeletePostTask and any other comment gets DeleteCommentTask. Both
        // receive the comment id, the row position, false for the own-comment flag, and the
        // parent's flag as the comment index.
        final BaseDeleteTask task = (parent.comment.isHidden()) ? new DeletePostTask(parent.activity, parent.comment.getId(), parent.position, false, parent.flag)
                                                                : new DeleteCommentTask(parent.activity, parent.comment.getId(), parent.position, false,
                                                                                        parent.flag);
        new AsyncJob(parent.activity, task, true).execute();
    }
}
