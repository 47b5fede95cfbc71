/*
 * Runs button actions for BlindCommentDialog on the looper of the thread that built it. For
 * BUTTON1 or BUTTON2 it calls the OnClickListener carried in msg.obj, if there is one, passing the
 * button code. It then dismisses the dialog; other codes are ignored.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

final class BlindCommentHandler extends Handler {

    final BlindCommentDialog dialog;

    BlindCommentHandler(BlindCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case Dialog.BUTTON1: // fall through
        case Dialog.BUTTON2:
            DialogInterface d = dialog;
            // A null listener fails instanceof, so the dialog still gets dismissed.
            if (msg.obj instanceof android.content.DialogInterface.OnClickListener) {
                ((android.content.DialogInterface.OnClickListener) msg.obj).onClick(d, msg.what);
            }
            d.dismiss();
            break;
        }
    }

}
