/*
 * When the friend list reaches its last visible item and more data exists, shows the footer and
 * starts a footer-page SnsFriendsLoadTask on the activity's model, adapter and list.
 */
package jp.quatenex.cafe.android.activity.invite;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import jp.quatenex.cafe.android.api.listloader.SnsFriendLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class SnsFriendsLastItemListener implements OnLastItemVisibleListener {

	public final void onLastItemVisible() {
		// Without more data the callback does nothing.
		if(activity.listView.isMoreDataExist()) {
			activity.listView.showFooterView();
			new AsyncJob(activity, new SnsFriendsLoadTask(activity, SnsFriendLoadingType.FOOTER_LOADING, activity.friendListModel, activity.adapter, activity.listView), true).execute();
		}
	}

	SnsFriendsLastItemListener(InviteSnsFriendsActivity activity) {
		super();
		this.activity = activity;
	}

	final InviteSnsFriendsActivity activity;

}
