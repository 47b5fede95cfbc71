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
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button leaves the locale unchanged.
        if (id == -1)
            activity.updateLocale();
    }
}
