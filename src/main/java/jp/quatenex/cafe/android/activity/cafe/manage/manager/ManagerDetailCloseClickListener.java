/*
 * Click handler that finishes the activity it was built with, whatever view was clicked.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.view.View;

final class ManagerDetailCloseClickListener implements View.OnClickListener {

	final ManagerDetailActivity activity;

	ManagerDetailCloseClickListener(ManagerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
