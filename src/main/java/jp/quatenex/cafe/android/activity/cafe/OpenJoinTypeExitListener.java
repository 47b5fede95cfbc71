/*
 * Closes the open/join selection screen only when the positive button is pressed; any other button
 * keeps the screen open.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class OpenJoinTypeExitListener implements DialogInterface.OnClickListener {

    final SelectOpenJoinTypeActivity activity;

    OpenJoinTypeExitListener(SelectOpenJoinTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
