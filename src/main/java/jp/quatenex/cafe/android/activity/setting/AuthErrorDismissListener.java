/*
 * Closes the screen held by the owning LINE auth listener when the auth error dialog's button is
 * pressed, whichever button it is.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class AuthErrorDismissListener implements DialogInterface.OnClickListener {
    final SnsLineAuthListener listener;

    AuthErrorDismissListener(SnsLineAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.activity.finish();
    }
}
