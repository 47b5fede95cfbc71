/*
 * Each call passes its context, message and listener straight to DialogUtils and returns the
 * Dialog built there, with no state or setup of its own.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The manager screens' name for the message and confirm dialogs of DialogUtils.
 */
public final class AlertDialogHelper {

    public static Dialog showMessage(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        return DialogUtils.showInfoDialog(context, message, listener);
    }

    /**
     * The listener reaches DialogUtils.showConfirmDialog unchanged, so which button presses call
     * it is decided there.
     */
    public static Dialog showConfirm(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        return DialogUtils.showConfirmDialog(context, message, listener);
    }
}
