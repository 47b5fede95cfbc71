/*
 * View click handler that forwards every click to the select-list activity's onRefresh, ignoring
 * which view was clicked.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.view.View;

final class InviteCafeRefreshListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		activity.onRefresh();
	}

	InviteCafeRefreshListener(InviteCafeSelectListActivity activity) {
		this.activity = activity;
	}

	final InviteCafeSelectListActivity activity;

}
