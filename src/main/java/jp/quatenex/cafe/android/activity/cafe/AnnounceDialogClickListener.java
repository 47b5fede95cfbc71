/*
 * Dialog click listener bound to an AnnounceCafeActivity whose onClick ignores every button, so a
 * click runs only the dialog's own handling.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class AnnounceDialogClickListener
    implements DialogInterface.OnClickListener {

    final AnnounceCafeActivity activity;

    AnnounceDialogClickListener(AnnounceCafeActivity activityValue) {
        activity = activityValue;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }

}
