/*
 * Handles the confirmation dialog on the user detail screen. Only the positive button starts an
 * AsyncJob running UserDetailUpdateTask for the activity, and any other button does nothing.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class ApproveConfirmListener implements DialogInterface.OnClickListener {
    final UserDetailActivity activity;

    ApproveConfirmListener(UserDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new AsyncJob(activity, new UserDetailUpdateTask(activity), false).execute();
        }
    }
}
