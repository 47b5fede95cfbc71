/*
 * Background load of the LINE friends for the activity's cafe that keeps earlier selections, then
 * shows either the list or the empty view. executeExceptionSafely fetches the friends, flags those
 * whose mid appears in the activity's lineFriendList and stores the list in allFriends.
 * onSucceeded then feeds allFriends to the adapter. Exceptions go to the activity's handleError,
 * and failures show a temporary error.
 */
package jp.quatenex.cafe.android.activity.invite;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.line.LineFriendListModel;
import jp.quatenex.cafe.android.api.model.line.LineFriendModel;
import jp.quatenex.cafe.android.api.line.LineConnectionClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class LineFriendsLoadCallback implements TaskListener {

	@Override
	public boolean executeExceptionSafely() {
		LineConnectionClient client = new LineConnectionClient();
		LineFriendListModel loadFriends = client.getFriends(activity.cafeItem.getId());
		//  이미 선택된 엘리먼트는 체크를 표시하도록 한다.
		if (activity.lineFriendList != null) {
			for (LineFriendModel friend : activity.lineFriendList.getFriends()) {
				String key = friend.getMid();
				// Matching is by mid and stops at the first hit; for example, selected [m1, m3]
				// against loaded [m1, m2, m3] flags m1 and m3.
				for (int i = 0; i < loadFriends.getFriends().size(); i++) {
					if (key.equals(loadFriends.getFriends().get(i).getMid())){
						loadFriends.getFriends().get(i).setSelected(true);
						break;
					}
				}
			}
		}
		activity.allFriends.setFriends(loadFriends.getFriends());
		return true;
	}

	@Override
	public void onException(Exception e, String errorMessage) {
		activity.handleError(e);
	}

	@Override
	public void onFailed() {
		ErrorDisplay.showTemporaryError();
	}

	@Override
	public void onSucceeded() {
		if ((activity.allFriends != null) && (activity.allFriends.getFriends().isEmpty())) {
			InviteLineFriendsActivity.showEmptyView(activity);
		} else {
			activity.friendAdapter.setItems(activity.allFriends.getFriends());
			activity.friendAdapter.notifyDataSetChanged();
			InviteLineFriendsActivity.showListView(activity);
		}
	}

	LineFriendsLoadCallback(InviteLineFriendsActivity activity) {
		this.activity = activity;
	}

	final InviteLineFriendsActivity activity;

	/**
	 * The byte parameter is ignored; this only delegates.
	 */
	LineFriendsLoadCallback(InviteLineFriendsActivity activity, byte unused) {
		this(activity);
	}
}
