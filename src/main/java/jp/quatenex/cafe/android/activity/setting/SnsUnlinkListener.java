package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class SnsUnlinkListener implements DialogInterface.OnClickListener {
    final SettingsSnsActivity activity;

    SnsUnlinkListener(SettingsSnsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button starts the LINE login. Other buttons leave the list unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.loginWithLine();
        }
    }
}
