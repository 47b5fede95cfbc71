/*
 * Dialog click handler for the notification push screen whose click does nothing, so the screen
 * and its settings are left as they are.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class NotificationPushNoOpClickListener implements DialogInterface.OnClickListener
{
    final SettingsNotificationPushActivity activity;
    NotificationPushNoOpClickListener(SettingsNotificationPushActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // DO NOTHING.
    }
}
