/*
 * Dialog click handler that, whichever button is pressed, forwards to the nickname screen's
 * onClickCafeSelectLayout handler and passes null as its argument.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class NickNameCafeSelectClickListener implements DialogInterface.OnClickListener
{
    final SettingsNickNameActivity activity;
    NickNameCafeSelectClickListener(SettingsNickNameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.onClickCafeSelectLayout(null);
    }
}
