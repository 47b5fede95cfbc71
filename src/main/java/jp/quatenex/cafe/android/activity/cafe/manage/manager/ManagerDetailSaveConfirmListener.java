/*
 * Confirmation handler that starts saving the manager's permission types only for the positive
 * button. The new job is stored in the activity's loadTask field before it runs.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class ManagerDetailSaveConfirmListener implements
		DialogInterface.OnClickListener {

	final ManagerDetailActivity activity;

	ManagerDetailSaveConfirmListener(ManagerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.loadTask = new AsyncJob(activity, new ManagerTypeSaveTask(activity));
			activity.loadTask.execute();
		}
	}
}
