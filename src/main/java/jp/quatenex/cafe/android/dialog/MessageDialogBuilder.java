/*
 * Fluent builder for MessageDialog. The setters fill package-private fields that MessageDialog's
 * constructor reads. create or show builds the dialog and applies cancelability and listeners.
 * Text fields default to "", which the dialog treats as absent, so parts left unset are not laid
 * out.
 */
package jp.quatenex.cafe.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

public final class MessageDialogBuilder {

    Context context;
    
    CharSequence title;
    CharSequence message;
    CharSequence positiveText;
    CharSequence negativeText;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    boolean buttonsStacked;
    
    boolean cancelable;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnKeyListener keyListener;

    public MessageDialogBuilder(Context c) {
        context = c;

        title = "";
        message = "";
        positiveText = "";
        negativeText = "";
        positiveListener = null;
        negativeListener = null;
        buttonsStacked = false;

        cancelable = true;
        cancelListener = null;
        keyListener = null;
    }

    /**
     * The resource is resolved right away through the context; getText keeps any styling because
     * it returns a CharSequence.
     */
    public final MessageDialogBuilder setMessage(int resid) {
        message = context.getText(resid);
        return this;
    }

    public final MessageDialogBuilder setMessage(CharSequence m) {
        message = m;
        return this;
    }

    public final MessageDialogBuilder setTitle(int resid) {
        title = context.getText(resid);
        return this;
    }

    public final MessageDialogBuilder setTitle(CharSequence t) {
        title = t;
        return this;
    }

    public final MessageDialogBuilder setPositiveButton(int textId,
            DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }
    
    public final MessageDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public final MessageDialogBuilder setNegativeButton(int textId,
            DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public final MessageDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /**
     * Stacked buttons select the 0x100 layout flag in MessageDialog, and side by side selects
     * 0x200.
     */
    public final MessageDialogBuilder stackButtons() {
        buttonsStacked = true;
        return this;
    }

    /**
     * Lays the buttons out side by side, the default look.
     */
    public final MessageDialogBuilder setDefaultStyle() {
        buttonsStacked = false;
        return this;
    }

    /**
     * create passes false to setCancelable, so the back key no longer cancels the dialog.
     */
    public final MessageDialogBuilder setNotCancelable() {
        cancelable = false;
        return this;
    }

    public final MessageDialog create() {
        MessageDialog dialog = new MessageDialog(this);
        // Applied after the constructor has run, so this cancelable value is the one that stays in
        // effect.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        if (keyListener != null)
            dialog.setOnKeyListener(keyListener);

        return dialog;
    }

    /**
     * Returns the dialog even when BadTokenException kept it from being displayed.
     */
    public final MessageDialog show() {
        MessageDialog d = create();
        try{
        d.show();
        }catch (WindowManager.BadTokenException e) {
            // The window token is not valid; the dialog cannot be shown.
        }
        return d;
    }
}
