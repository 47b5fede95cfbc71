/*
 * Turns a positive-button click into a BUTTON1 message that carries the dialog's positive
 * listener. The message goes to the dialog's handler, which runs the listener and dismisses.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.view.View;

final class BlindCommentPositiveListener implements android.view.View.OnClickListener {

    final BlindCommentDialog dialog;

    BlindCommentPositiveListener(BlindCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.handler.obtainMessage(Dialog.BUTTON1, dialog.positiveListener).sendToTarget();
    }
}
