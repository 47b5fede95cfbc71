/*
 * Dialog button handler for the no-privilege dialog of the load task. It finishes the load task's
 * activity whichever button was pressed.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.content.DialogInterface;

final class ManagerDetailErrorDismissListener implements
		DialogInterface.OnClickListener {

	final ManagerDetailLoadTask owner;

	ManagerDetailErrorDismissListener(ManagerDetailLoadTask managerDetailLoadTask) {
		this.owner = managerDetailLoadTask;
	}

	@Override
	public final void onClick(DialogInterface di, int which) {
		owner.activity.finish();
	}
}
