/*
 * Confirmation handler on the user detail screen. Only the positive button starts an AsyncJob
 * running BlockUserCallback for the activity, and any other button does nothing.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final UserDetailActivity activity;

    DeleteConfirmListener(UserDetailActivity aActivity) {
        this.activity = aActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new AsyncJob(activity, new BlockUserCallback(activity), false).execute();
        }
    }
}
