package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class AnnounceCafeDialogListener implements DialogInterface.OnClickListener {
    final AnnounceCafeActivity activity;

    AnnounceCafeDialogListener(AnnounceCafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button forwards to startCafeSelect; which button was pressed is ignored.
        activity.startCafeSelect();
    }
}
