/*
 * A user environment dialog click handler whose onClick ignores the button and does nothing; it
 * does not use the activity it holds.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class EmptyUserEnvironmentDialogListener implements DialogInterface.OnClickListener {
    final SettingsUserEnvironmentActivity activity;
    EmptyUserEnvironmentDialogListener(SettingsUserEnvironmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
