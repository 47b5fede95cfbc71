/*
 * Dialog click handler for the nickname screen whose click does nothing, leaving the screen and
 * its entered values as they are.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class NickNameNoOpClickListener implements DialogInterface.OnClickListener
{
    final SettingsNickNameActivity activity;
    NickNameNoOpClickListener(SettingsNickNameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // DO NOTHING.
    }
}
