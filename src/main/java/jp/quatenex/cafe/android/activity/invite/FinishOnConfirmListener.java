/*
 * Dialog button handler that closes the user search screen; onBackPressed attaches it to the yes
 * button of the discard-changes confirmation.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class FinishOnConfirmListener implements DialogInterface.OnClickListener {
    final UserSearchSelectListActivity activity;
    FinishOnConfirmListener(UserSearchSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
