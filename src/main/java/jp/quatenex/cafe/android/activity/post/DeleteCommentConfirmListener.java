package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class DeleteCommentConfirmListener implements DialogInterface.OnClickListener {
    final CommentMenuClickListener parent;
    final BaseDeleteTask task;

    DeleteCommentConfirmListener(final CommentMenuClickListener parent, final BaseDeleteTask task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Tracked when the user confirms, not when the menu item was picked.
        NstatTracker.trackEvent("pst_fdb", "removeacomment");
        parent.activity.showProgressDialog();
        // The delete task was built when the menu item was picked; it only runs now, after
        // showProgressDialog.
        new AsyncJob(parent.activity, task, true).execute();
    }
}
