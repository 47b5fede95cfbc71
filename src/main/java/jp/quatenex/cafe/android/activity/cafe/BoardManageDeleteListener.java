package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class BoardManageDeleteListener implements DialogInterface.OnClickListener {

    final BoardManageActivity activity;

    BoardManageDeleteListener(BoardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button abandons the changes and leaves the screen.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.loadData();
        }
    }
}
