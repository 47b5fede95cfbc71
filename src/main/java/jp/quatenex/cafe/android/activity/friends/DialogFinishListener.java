/*
 * Dialog button listener that finishes the friends activity reached through its LineAuthCallback;
 * it is the close button of the LINE login failure dialog.
 */
package jp.quatenex.cafe.android.activity.friends;

import android.content.DialogInterface;

final class DialogFinishListener implements DialogInterface.OnClickListener {
    final LineAuthCallback owner;

    DialogFinishListener(LineAuthCallback lineAuthCallback) {
        owner = lineAuthCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
