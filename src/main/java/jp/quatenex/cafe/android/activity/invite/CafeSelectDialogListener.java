/*
 * Dialog button handler that, on any press, reopens the invite screen's cafe selection by calling
 * onClickCafeSelectLayout with a null view.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class CafeSelectDialogListener implements DialogInterface.OnClickListener {
    final InviteActivity activity;
    CafeSelectDialogListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onClickCafeSelectLayout(null);
    }
}
