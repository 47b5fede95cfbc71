/*
 * When the invite-complete dialog is dismissed, reports RESULT_OK and finishes the task's
 * activity; the result is set before finish so it is delivered.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.app.Activity;
import android.content.DialogInterface;

final class InviteCompleteDismissListener implements DialogInterface.OnDismissListener {

	public final void onDismiss(DialogInterface dialog) {
		task.activity.setResult(Activity.RESULT_OK);
		task.activity.finish();
	}

	InviteCompleteDismissListener(SnsInviteTask task) {
		this.task = task;
	}

	final SnsInviteTask task;

}
