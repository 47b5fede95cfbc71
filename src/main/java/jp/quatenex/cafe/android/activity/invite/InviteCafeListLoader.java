/*
 * Loads the cafes offered for an invite and fills the select-list activity's views. Full and
 * header loads both fetch the list for the login token through CafeApiClient, then pass it through
 * the activity's static helpers that remove related cafes, add a participated-cafe header and
 * filter joined header cafes. No footer page is ever loaded. After the base class clears a result,
 * the activity's list, error or empty view is chosen from the cafe count and the list mode.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import jp.quatenex.cafe.android.api.listloader.FilteredCafeListLoader;
import jp.quatenex.cafe.android.api.listloader.FilteredListType;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ShareType;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class InviteCafeListLoader extends FilteredCafeListLoader {

	public InviteCafeListLoader(InviteCafeSelectListActivity activity, Context context, FilteredLoadingType loadingType, CafeListModel model, BaseAdapter adapter, ExRefreshableListView list) {
		super(context, loadingType, model, adapter, list, 0, FilteredListType.INVITE_CAFE);
		this.callback = null;
		this.activity = activity;
		callback = new CafeApiClient();
	}

	@Override
	public CafeListModel loadEntire() {
		String id = LoginManager.getToken();
		CafeListModel list = callback.getCafeListByKeyword(id);
		// The helpers' return values are ignored, so any effect they have on the result comes only
		// through the list object passed in, in this order.
		InviteCafeSelectListActivity.removeRelatedCafe(list);
		InviteCafeSelectListActivity.addParticipatedCafeHeader(list);
		InviteCafeSelectListActivity.filterJoinedHeaderCafes(list);
		return list;
	}

	@Override
	public CafeListModel loadHeader() {
		// Repeats loadEntire step for step, so a header load and a full load yield the same list.
		String id = LoginManager.getToken();
		CafeListModel list = callback.getCafeListByKeyword(id);
		InviteCafeSelectListActivity.removeRelatedCafe(list);
		InviteCafeSelectListActivity.addParticipatedCafeHeader(list);
		InviteCafeSelectListActivity.filterJoinedHeaderCafes(list);
		return list;
	}

	@Override
	public void clearResult() {
		super.clearResult();
		activity.listView.onRefreshCompleteEnd();
		// A list that is empty while the mode is not INVITE matches neither branch and leaves the
		// view visibility as it was.
		if (activity.myCafes.getItems().size() == 0 && activity.listMode == ShareType.INVITE) {
			InviteCafeSelectListActivity.setViewVisibility(activity, View.GONE, View.GONE, View.VISIBLE);
		} else if (activity.myCafes.getItems().size() > 0) {
			InviteCafeSelectListActivity.setViewVisibility(activity, View.VISIBLE, View.GONE, View.GONE);
		}
	}

	public void onLoadException(Context arg0, Exception arg1, String arg2) {
		// The second visibility argument is the view shown when loading fails.
		InviteCafeSelectListActivity.setViewVisibility(activity, View.GONE, View.VISIBLE, View.GONE);
	}

	@Override
	public CafeListModel loadFooter() {
		// Returning null means there is never a footer page to append.
		return null;
	}

	CafeApi callback;
	final InviteCafeSelectListActivity activity;

}
