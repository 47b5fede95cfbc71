/*
 * Dialog click handler that closes the note push settings screen only when the pressed button is
 * the positive one; any other button leaves the screen open.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class ExitOnPositiveClickListener implements DialogInterface.OnClickListener {
    final SettingsNotePushActivity activity;

    ExitOnPositiveClickListener(SettingsNotePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            activity.finish();
        }
    }
}
