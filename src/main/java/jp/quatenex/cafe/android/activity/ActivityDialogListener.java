/*
 * Dialog button handler that, whichever button is pressed, asks the owning activity to start its
 * login flow.
 */
package jp.quatenex.cafe.android.activity;

import android.content.DialogInterface;

final class ActivityDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ActivityDialogListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.login();
    }
}
