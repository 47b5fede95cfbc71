/*
 * Finishes the activity held by the join task when its dialog is dismissed, however the dismissal
 * happens.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class JoinDismissListener implements DialogInterface.OnDismissListener {
	final CafeJoinTask task;

	JoinDismissListener(final CafeJoinTask task) {
		this.task = task;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		task.activity.finish();
	}
}
