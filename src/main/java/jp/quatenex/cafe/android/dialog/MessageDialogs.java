package jp.quatenex.cafe.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The writing screen's name for the information dialog of DialogUtils.
 */
public final class MessageDialogs {

    public static Dialog show(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        return DialogUtils.showInfoDialog(context, messageRes, listener);
    }
}
