/*
 * Dialog click handler for a confirmation on the SNS connect screen: pressing BUTTON_POSITIVE
 * makes AbstractSnsConnectActivity run updateLocale.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.DialogInterface;

final class SnsConnectConfirmListener
  implements android.content.DialogInterface.OnClickListener
{
    final AbstractSnsConnectActivity activity;

    SnsConnectConfirmListener(AbstractSnsConnectActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        // Any button but the positive one leaves the locale unchanged.
        if (id == DialogInterface.BUTTON_POSITIVE)
            activity.updateLocale();
    }
}
