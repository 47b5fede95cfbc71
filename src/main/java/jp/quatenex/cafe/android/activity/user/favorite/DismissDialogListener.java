/*
 * Dialog button listener that only closes the dialog it belongs to; it is the single button of the
 * notice shown for high-priority cafes.
 */
package jp.quatenex.cafe.android.activity.user.favorite;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final FavoriteCafeActivity activity;

    DismissDialogListener(FavoriteCafeActivity activity) {
        this.activity = activity;
    }


    /**
     * ダイアログを閉じるボタンリスナ
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
