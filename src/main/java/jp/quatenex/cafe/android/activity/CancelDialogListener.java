/*
 * Dialog button handler that cancels its dialog; by the Android dialog contract this also runs any
 * cancel listener set on that dialog, such as CancelListener.
 */
package jp.quatenex.cafe.android.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    CancelDialogListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        return;
    }
}
