/*
 * Drops the pending new-picture flag and closes the profile screen, whichever dialog button is
 * clicked.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class ProfileExitConfirmListener implements DialogInterface.OnClickListener {
    final SettingsProfileActivity activity;

    ProfileExitConfirmListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cleared before finish, so the flag that ProfileImageDeleteListener sets no longer marks
        // the profile as having a new picture.
        activity.hasNewPicture = false;
        activity.finish();
    }
}
