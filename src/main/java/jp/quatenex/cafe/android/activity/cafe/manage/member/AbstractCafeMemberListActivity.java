/*
 * Base for member lists built from search-list models, using the base class's two adapters. The
 * result adapter holds the paged member list and the list adapter holds search results. Reaching
 * the list end loads the next page of whichever list is shown. A reload restarts the member list
 * from cursor 0, and a non-empty keyword starts a fresh search. Tapping a row opens the user's
 * detail screen, and tapping a portrait opens the profile.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.View;
import android.widget.AdapterView;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.CafeBadgeManager;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;

public abstract class AbstractCafeMemberListActivity extends CafeMemberListBase {
	
	@Override
	public void onLastItemVisible() {
		if (refreshableListView.isMoreDataExist()) {
			refreshableListView.showFooterView();
			// while the search adapter is shown, page the search results
			if (isUsingPrimaryAdapter()) {
				loadTask =  new AsyncJob(getTopActivity(), new CafeMemberSearchTask(this) ,true).execute();
			} else {
				loadTask =  new AsyncJob(getTopActivity(), new CafeMemberLoadTask(this),true).execute();
			}
		}
	}

	@Override
	public final void reloadList() {
		// Resetting the cursor and clearing rows first makes the load fetch the first page again
		// rather than append.
		pageCursor = 0;
		getResultAdapter().clear();
		loadTask = new AsyncJob(getTopActivity(), new CafeMemberLoadTask(this), false).execute();
	}

	/**
	 * Empty hook; calling it has no effect.
	 */
	protected static void onDataCleared() {
		
	}
	
	@Override
	final protected boolean validateSearchInput() {
		if (super.validateSearchInput()) {
			return true;
		} else {
			// Paging is switched off and the search cursor reset to 0 before the first search page
			// is requested. The emptied list adapter then replaces the member list on screen.
			refreshableListView.setIsMoreDataExist(false);
			searchCursor = 0;
			BitmapManageableArrayAdapter adapter = getListAdapter();
			adapter.clear();
			listView.setAdapter(adapter);

			new AsyncJob(ActivityHelper.resolveContext(this), new CafeMemberSearchTask(this),false).execute();
			return false;
		}
	}
	

	public void onClickLikeUserPortraitImageView(View v) {
		int position = listView.getPositionForView(v);
		final UserUIModel uiModel = (UserUIModel)listView.getAdapter().getItem(position);
		startUserInfo(getTopActivity(), uiModel.getUser().getUserHash());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CafeItemModel cafe = CafeBadgeManager.getInstance().getCurrentCafe();
		UserUIModel uiModel = (UserUIModel) listView.getAdapter().getItem(position);
		startActivityForResult(UserDetailActivity.createIntent(this, uiModel.getUser(), cafe, loadData()), 1038);
	}

	protected abstract SearchListModel searchMemberList(String keyword);

	protected abstract SearchListModel fetchMemberList();
	
}
