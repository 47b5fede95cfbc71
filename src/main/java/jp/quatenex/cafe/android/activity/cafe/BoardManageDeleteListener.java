package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class BoardManageDeleteListener implements DialogInterface.OnClickListener {

    final BoardManageActivity activity;

    BoardManageDeleteListener(BoardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button deletes the selected board.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.deleteSelectedBoard();
        }
    }
}
