/*
 * Click handler for the notification push screen; every click on whichever view carries it starts
 * the screen's update task through its static starter.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.view.View;

final class NotificationPushToggleClickListener implements View.OnClickListener {
    final SettingsNotificationPushActivity activity;

    NotificationPushToggleClickListener(SettingsNotificationPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsNotificationPushActivity.startUpdateTask(this.activity);
    }

}
