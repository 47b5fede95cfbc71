/*
 * Runs user searches for the invite screen and marks results that are already among the activity's
 * selected users. A full load trims and URL-encodes the search box text, stores it in searchWord
 * and queries from cursor 0. A footer load reuses that stored word with the model's previous
 * cursor, so later pages follow the last full search even if the box has changed since. On success
 * the cancel button appears and the activity refreshes its empty state.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import java.net.URLEncoder;

import jp.quatenex.cafe.android.api.listloader.SearchUserListTask;
import jp.quatenex.cafe.android.api.listloader.SearchUserLoadingType;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class UserSearchLoader extends SearchUserListTask {

	public UserSearchLoader(UserSearchSelectListActivity activity, Context context, SearchUserLoadingType loadingType, SearchListModel mainModel, ArrayAdapter<UserUIModel> sampleAdap, ExRefreshableListView listView) {
		super(context, loadingType, mainModel, sampleAdap, listView);
		this.activity = activity;
	}

	@Override
	public SearchListModel loadEntireList() {
		UserSettingsApi api = new UserSettingsApiImpl();
		activity.searchWord = URLEncoder.encode(activity.searchEdit.getText().toString().trim());
		SearchListModel list = api.searchUsers(activity.searchWord, activity.cafeItem.getId(), 0);
		// For each selected user, the first result with the same user id is flagged; for example,
		// selected [A, C] and results [A, B, C] flag A and C.
		for(UserUIModel model : activity.selectedUsersModel.getItems()){
			String key = model.getUser().getUserId();
			for(int i = 0; i < list.getItems().size(); i++) {
				if (key.equals(list.getItems().get(i).getUser().getUserId())){
					list.getItems().get(i).setSelected(true);
					break;
				}
			}
		}
		return list;
	}

	@Override
	public SearchListModel loadFooterList() {
		UserSettingsApi api = new UserSettingsApiImpl();
		SearchListModel list = api.searchUsers(activity.searchWord, activity.cafeItem.getId(), activity.searchListModel.getPreviousCursor());
		// Same marking as the full load, applied to each new page.
		for(UserUIModel model : activity.selectedUsersModel.getItems()){
			String key = model.getUser().getUserId();
			for(int i = 0; i < list.getItems().size(); i++) {
				if (key.equals(list.getItems().get(i).getUser().getUserId())){
					list.getItems().get(i).setSelected(true);
					break;
				}
			}
		}
		return list;
	}

	@Override
	public void onSucceeded() {
		super.onSucceeded();
		activity.searchCancelButton.setVisibility(View.VISIBLE);
		activity.searchResultAdapter.setMode(1);
		activity.updateEmptyState();
	}
	
	final UserSearchSelectListActivity activity;

}
