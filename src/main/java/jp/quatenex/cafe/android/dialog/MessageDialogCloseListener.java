/*
 * Click listener for the MessageDialog close button, which is shown only when there are no
 * buttons. It cancels the dialog.
 */
package jp.quatenex.cafe.android.dialog;

import android.view.View;

final class MessageDialogCloseListener implements android.view.View.OnClickListener {

    final MessageDialog dialog;

    MessageDialogCloseListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
