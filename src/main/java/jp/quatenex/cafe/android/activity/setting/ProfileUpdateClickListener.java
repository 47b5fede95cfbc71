/*
 * Starts a new background profile save, wrapped in AsyncJob, on each click; repeated clicks start
 * separate saves.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.view.View;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class ProfileUpdateClickListener implements View.OnClickListener {
    final SettingsProfileActivity activity;

    ProfileUpdateClickListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        new AsyncJob(this.activity, new ProfileSaveTask(this.activity, (byte)0)).execute();
    }
}
