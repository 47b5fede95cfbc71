/*
 * Dialog handler that deselects the public option on the open/join screen whichever button is
 * pressed.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class OpenJoinTypeCancelListener implements DialogInterface.OnClickListener {

    final SelectOpenJoinTypeActivity activity;

    OpenJoinTypeCancelListener(SelectOpenJoinTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setPublicSelected(false);
    }
}
