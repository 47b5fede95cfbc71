/*
 * Closes the user environment screen on any dialog click, ignoring which button was pressed.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class FinishUserEnvironmentDialogListener implements DialogInterface.OnClickListener {
    final SettingsUserEnvironmentActivity activity;

    FinishUserEnvironmentDialogListener(SettingsUserEnvironmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
