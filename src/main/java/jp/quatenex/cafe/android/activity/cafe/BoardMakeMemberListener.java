/*
 * Confirmation handler on the board-make screen: the positive button sets the open type to MEMBER,
 * and any other button leaves the current open type unchanged.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.enums.CafeAccessType;

final class BoardMakeMemberListener implements DialogInterface.OnClickListener {

    final BoardMakeActivity activity;

    BoardMakeMemberListener(BoardMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.setOpenType(CafeAccessType.MEMBER);
        }
    }
}
