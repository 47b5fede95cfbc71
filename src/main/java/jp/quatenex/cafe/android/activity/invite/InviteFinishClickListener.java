/*
 * Dialog button handler that finishes the invite activity whichever button was pressed, closing
 * the screen along with the dialog.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class InviteFinishClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

	InviteFinishClickListener(InviteActivity activity) {
		this.activity = activity;
	}

	final InviteActivity activity;

}
