/*
 * Dialog button handler that finishes the social friends invite activity whichever button was
 * pressed, closing the screen with the dialog.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class SnsFriendsFinishListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	SnsFriendsFinishListener(InviteSnsFriendsActivity activity) {
		this.activity = activity;
	}

	final InviteSnsFriendsActivity activity;

}
