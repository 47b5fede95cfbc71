/*
 * Closes SnsConnectPopupActivity whenever the dialog this listener is attached to is dismissed,
 * whatever caused the dismissal.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.DialogInterface;

final class SnsPopupDismissListener
  implements android.content.DialogInterface.OnDismissListener
{
    final SnsConnectPopupActivity activity;

    SnsPopupDismissListener(SnsConnectPopupActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        this.activity.finish();
    }
}
