/*
 * Loads the social-network friends for the invite screen in pages, using the activity's provider,
 * access token and secret. The full load starts from cursor 0 with global cursor -1. Each footer
 * load continues from the cursors stored in the activity's friendListModel. Afterwards the
 * activity shows its list or empty view, and any error shows its error view.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import jp.quatenex.cafe.android.api.listloader.SnsFriendListTask;
import jp.quatenex.cafe.android.api.listloader.SnsFriendLoadingType;
import jp.quatenex.cafe.android.api.model.share.SnsFriendListModel;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class SnsFriendsLoadTask extends SnsFriendListTask {

	public void onError(Context context, Exception e, String errorMessage) {
		// Error handling here only switches to the error view; the base class onError is not
		// called.
		InviteSnsFriendsActivity.setViewVisibility(activity, View.GONE, View.VISIBLE, View.GONE);
	}

	public void onSucceeded() {
		super.onSucceeded();

		if (activity.friendListModel.getItems().isEmpty()) {
			InviteSnsFriendsActivity.setViewVisibility(activity, View.GONE, View.GONE, View.VISIBLE);
		} else {
			InviteSnsFriendsActivity.setViewVisibility(activity, View.VISIBLE, View.GONE, View.GONE);
		}
	}

	public SnsFriendListModel loadEntireList() {
		SnsApi snsApi = new SnsApi();
		return snsApi.listFriends(activity.socialType, activity.accessToken, activity.secret, 0, -1);
	}

	public SnsFriendListModel loadFooterList() {
		SnsApi snsApi = new SnsApi();
		return snsApi.listFriends(activity.socialType, activity.accessToken, activity.secret, activity.friendListModel.getNextCursor(), activity.friendListModel.getNextGlobalCursor());
	}

	public SnsFriendsLoadTask(InviteSnsFriendsActivity activity, SnsFriendLoadingType loadingType, SnsFriendListModel model, BaseAdapter adapter, ExRefreshableListView listView) {
		super(loadingType, model, adapter, listView);
		this.activity = activity;
	}

	final InviteSnsFriendsActivity activity;

}
