/*
 * Collects the settings for a BlindCommentDialog, whose constructor reads these package-private
 * fields directly. show then applies cancelability and the cancel, dismiss and key listeners, and
 * displays the dialog. The positive text defaults to "", so the dialog hides its positive button
 * unless setPositiveButton is called.
 */
package jp.quatenex.cafe.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.RespondModel;

public final class BlindCommentBuilder {

    Context context;
    RespondModel respond;
    
    CharSequence positiveText;
    DialogInterface.OnClickListener positiveListener;
    boolean cancelable;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnKeyListener keyListener;
    DialogInterface.OnDismissListener dismissListener;

    public BlindCommentBuilder(Context c, RespondModel respond) {
        context = c;
        this.respond = respond;

        positiveText = "";
        positiveListener = null;

        cancelable = true;
        cancelListener = null;
        keyListener = null;
        dismissListener = null;
    }

    /**
     * The label is always the R.string.delete text; the caller chooses only the click listener.
     */
    public final BlindCommentBuilder setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
        positiveText = context.getText(R.string.delete);
        positiveListener = listener;
        return this;
    }
    
    public final BlindCommentBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Returns the dialog even when BadTokenException stopped it from showing, so the caller may
     * hold a dialog that is not on screen.
     */
    public final BlindCommentDialog show() {
        BlindCommentDialog dialog = new BlindCommentDialog(this);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        
        if (keyListener != null)
            dialog.setOnKeyListener(keyListener);

        try{
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // The window token is not valid; the dialog cannot be shown.
        }
        return dialog;
    }
}
