/*
 * View click handler that reloads the friend list by calling the activity's loadFriends on each
 * click, whatever view fired it.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.view.View;

final class SnsFriendsRefreshListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		activity.loadFriends();
	}

	SnsFriendsRefreshListener(InviteSnsFriendsActivity activity) {
		this.activity = activity;
	}

	final InviteSnsFriendsActivity activity;

}
