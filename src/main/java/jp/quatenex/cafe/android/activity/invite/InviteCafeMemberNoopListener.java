/*
 * Dialog button handler whose click does nothing, leaving all effect of the press to the dialog
 * itself; the stored activity is never read.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class InviteCafeMemberNoopListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	InviteCafeMemberNoopListener(InviteCafeMemberListActivity activity) {
		this.activity = activity;
	}

	final InviteCafeMemberListActivity activity;

}
