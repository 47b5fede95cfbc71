/*
 * Dialog click handler that closes the notification push settings screen for whichever button it
 * is attached to, ignoring the button index.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class NotificationPushFinishClickListener implements DialogInterface.OnClickListener
{
    final SettingsNotificationPushActivity activity;
    NotificationPushFinishClickListener(SettingsNotificationPushActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
