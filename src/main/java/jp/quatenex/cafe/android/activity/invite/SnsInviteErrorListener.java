/*
 * Handles the re-authorization prompt from SnsInviteTask: the positive button reconnects the
 * activity's social provider, and any other button finishes the activity.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.DialogInterface;

final class SnsInviteErrorListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// BUTTON1 has the same value as the positive button.
		if (which == DialogInterface.BUTTON1) {
			task.activity.connectService(task.activity.socialType);
		} else {
			task.activity.finish();
		}
	}

	SnsInviteErrorListener(SnsInviteTask task) {
		this.task = task;
	}

	final SnsInviteTask task;

}
