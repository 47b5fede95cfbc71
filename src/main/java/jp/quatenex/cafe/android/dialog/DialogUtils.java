/*
 * Builds a dialog with MessageDialogBuilder, shows it and returns it. Info variants use the
 * information title and one yes button; confirm variants add a no button.
 */
package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.quatenex.cafe.R;

public final class DialogUtils {

    public static Dialog showInfoDialog(Context context, int messageRes, DialogInterface.OnClickListener positiveListener) {
        Dialog dialog = new MessageDialogBuilder(context).setTitle(R.string.information)
                .setPositiveButton(R.string.yes, positiveListener)
                .setMessage(messageRes)
                .create();
        // Any exception from show() is dropped, so callers get the dialog back whether or not it
        // appeared.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    public static Dialog showInfoDialog(Context context, CharSequence message, DialogInterface.OnClickListener positiveListener) {
        MessageDialogBuilder builder = new MessageDialogBuilder(context).setTitle(R.string.information)
                .setPositiveButton(R.string.yes, positiveListener);
        // A text message is assigned to the builder field directly, instead of through the
        // resource-id setter.
        builder.message = message;
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        // Yes and no share one listener, which tells them apart by the button argument it
        // receives.
        Dialog dialog = new MessageDialogBuilder(context).setTitle(R.string.alert_dialog_title_confirm)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, listener)
                .setMessage(messageRes)
                .create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, CharSequence message, DialogInterface.OnClickListener listener) {
        MessageDialogBuilder builder = new MessageDialogBuilder(context).setTitle(R.string.alert_dialog_title_confirm)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, listener);
        builder.message = message;
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }
}
