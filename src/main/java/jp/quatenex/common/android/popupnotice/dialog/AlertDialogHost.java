/*
 * Adapts the platform AlertDialog.Builder to the DialogHost interface, so callers can configure a
 * standard alert dialog and a NoticeDialog through the same calls. Each setter hands its value
 * straight to the one builder, and no dialog exists until getDialog is called.
 */
package jp.quatenex.common.android.popupnotice.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * AlertDialog 의 Builder 를 감싸고 있는 wrapper class.
 */
public final class AlertDialogHost implements DialogHost {
    private AlertDialog.Builder builder;

    public AlertDialogHost(final Context context) {
        builder = new AlertDialog.Builder(context);
    }
    
    public void setTitle(final String title) {
        builder.setTitle(title);
    }

    public void setMessage(final String message) {
        builder.setMessage(message);
    }

    public void setCancelable(final boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    public void setNeutralButton(final String text, final DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
    }

    public void setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
    }

    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
    }

    /**
     * Builds a new AlertDialog from the builder's current settings on each call, so setters called
     * afterwards affect only dialogs built later.
     */
    public Dialog getDialog() {
        return builder.create();
    }
}
