/*
 * Dialog button handler that finishes the LINE friends invite activity whichever button was
 * pressed, closing the screen along with the dialog.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class LineFriendsFinishListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	LineFriendsFinishListener(InviteLineFriendsActivity activity) {
		this.activity = activity;
	}

	final InviteLineFriendsActivity activity;

}
