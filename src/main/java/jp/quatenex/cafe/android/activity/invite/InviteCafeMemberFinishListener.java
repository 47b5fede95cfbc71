/*
 * Dialog button handler that finishes the member-list invite activity whichever button was
 * pressed, closing the screen with the dialog.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class InviteCafeMemberFinishListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	InviteCafeMemberFinishListener(InviteCafeMemberListActivity activity) {
		this.activity = activity;
	}

	final InviteCafeMemberListActivity activity;

}
