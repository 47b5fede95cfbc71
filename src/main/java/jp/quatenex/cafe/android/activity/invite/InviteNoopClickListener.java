/*
 * Dialog button handler that leaves the click to the dialog itself; the stored invite activity is
 * never read.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class InviteNoopClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// noop
	}

	InviteNoopClickListener(InviteActivity activity) {
		this.activity = activity;
	}

	final InviteActivity activity;

}
