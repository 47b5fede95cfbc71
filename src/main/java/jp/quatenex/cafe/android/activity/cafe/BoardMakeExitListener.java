/*
 * Confirmation handler that closes the board-make screen only on the positive button; other
 * buttons leave it open.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class BoardMakeExitListener implements DialogInterface.OnClickListener {

    final BoardMakeActivity activity;

    BoardMakeExitListener(BoardMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finish();
        }
    }
}
