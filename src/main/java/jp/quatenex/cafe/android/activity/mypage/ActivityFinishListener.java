/*
 * Dialog click handler that finishes the activity held by the given SnsConnectLoginListener.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.DialogInterface;

final class ActivityFinishListener
  implements android.content.DialogInterface.OnClickListener
{
    final SnsConnectLoginListener listener;

    ActivityFinishListener(SnsConnectLoginListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The which argument is ignored, so every button of the dialog closes the screen.
        listener.activity.finish();
    }
}
