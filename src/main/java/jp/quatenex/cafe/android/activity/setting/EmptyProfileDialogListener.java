/*
 * A profile dialog click handler whose onClick ignores the button and does nothing; it does not
 * use the activity it holds.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class EmptyProfileDialogListener implements DialogInterface.OnClickListener {
    final SettingsProfileActivity activity;

    EmptyProfileDialogListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
