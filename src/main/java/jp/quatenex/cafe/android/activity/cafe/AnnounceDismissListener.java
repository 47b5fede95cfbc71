/*
 * Dialog button listener that closes the AnnounceCafeActivity it holds, whatever button of the
 * dialog was pressed.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class AnnounceDismissListener implements android.content.DialogInterface.OnClickListener {
    final AnnounceCafeActivity activity;

    AnnounceDismissListener(AnnounceCafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
