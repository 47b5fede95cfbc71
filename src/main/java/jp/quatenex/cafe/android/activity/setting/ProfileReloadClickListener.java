/*
 * Reloads the profile screen's data on any dialog click, ignoring which button was pressed.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class ProfileReloadClickListener implements DialogInterface.OnClickListener {
    final SettingsProfileActivity activity;

    ProfileReloadClickListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.loadData();
    }
}
