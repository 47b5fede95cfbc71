/*
 * Click handler for the note push screen; every click on any view it is attached to starts the
 * activity's update task.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.view.View;

final class NotePushToggleClickListener implements View.OnClickListener {
    final SettingsNotePushActivity activity;

    NotePushToggleClickListener(SettingsNotePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsNotePushActivity.startUpdateTask(this.activity);
    }

}
