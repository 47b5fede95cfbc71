/*
 * Click listener for the dialog's close button. It cancels the dialog, which runs any cancel
 * listener and dismisses it.
 */
package jp.quatenex.cafe.android.dialog;

import android.view.View;

final class BlindCommentCloseListener implements android.view.View.OnClickListener {

    final BlindCommentDialog dialog;

    BlindCommentCloseListener(BlindCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
