/*
 * Click handler that calls the activity's static saveManagerAuth with the activity it was built
 * with, for any click; the clicked view is ignored.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.view.View;

final class ManagerDetailActionClickListener implements View.OnClickListener {
	final ManagerDetailActivity activity;
	ManagerDetailActionClickListener(ManagerDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		ManagerDetailActivity.saveManagerAuth(activity);
	}
}
