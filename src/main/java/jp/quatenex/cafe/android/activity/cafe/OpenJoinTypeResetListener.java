/*
 * Dialog handler that switches the open/join screen to approval join whichever button is pressed.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class OpenJoinTypeResetListener implements DialogInterface.OnClickListener {

    final SelectOpenJoinTypeActivity activity;

    OpenJoinTypeResetListener(SelectOpenJoinTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectApprovalJoin();
    }
}
