/*
 * Click handler that resets the search on its CafeMemberListBase, leaving all the work to
 * resetSearch.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.View;

final class ListRefreshClickListener implements View.OnClickListener {
	
	final CafeMemberListBase base;
	
	ListRefreshClickListener(CafeMemberListBase base) {
		this.base = base;
	}

	@Override
	public void onClick(View view) {
		base.resetSearch();
	}
}
