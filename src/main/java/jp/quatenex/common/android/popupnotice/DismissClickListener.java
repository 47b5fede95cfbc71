/*
 * Button handler that dismisses the dialog and then has the activity close the notice, without
 * marking anything read.
 */
package jp.quatenex.common.android.popupnotice;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final PopupNoticeShowingActivity activity;

    DismissClickListener(PopupNoticeShowingActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores nothing from the byte and behaves like the one-argument constructor.
     */
    DismissClickListener(PopupNoticeShowingActivity activity, byte marker) {
        this(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.closeNotice();
    }
}
