/*
 * Dialog click handler that closes the nickname screen whichever button is pressed, since it never
 * checks the button index it receives.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class NickNameFinishClickListener implements DialogInterface.OnClickListener
{
    final SettingsNickNameActivity activity;
    NickNameFinishClickListener(SettingsNickNameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
