/*
 * Turns a negative-button click into a BUTTON2 message carrying the negative listener, sent to the
 * dialog's handler, which runs the listener and dismisses.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.view.View;

final class MessageDialogNegativeListener implements android.view.View.OnClickListener {

    final MessageDialog dialog;

    MessageDialogNegativeListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.handler.obtainMessage(Dialog.BUTTON2, dialog.negativeListener).sendToTarget();
    }
}
