/*
 * Base for member lists built from approval-request models. It reloads the first page, loads
 * further pages when the list end is reached, searches by keyword, and opens the requester's
 * profile or a detail screen. Two cursors track paging: pageCursor for the normal list in the
 * result adapter, and searchCursor for search results in the list adapter. A next cursor of 0
 * marks the last page. Subclasses supply the fetch and search calls.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.View;
import android.widget.AdapterView;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserListModel;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserModel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.CafeBadgeManager;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;

public abstract class AbstractApprovalCafeMemberListActivity extends CafeMemberListBase {

	@Override
	protected final void reloadList() {
		// The cursor is reset and old rows are cleared before the load, so a reload starts from
		// the first page instead of appending to the rows already shown.
		pageCursor = 0;
		getResultAdapter().clear();
		loadTask = new AsyncJob(ActivityHelper.resolveContext(this), new ApprovalListCallback(this),	false).execute();
	}
	
	@Override
	public void onLastItemVisible() {
		if (refreshableListView.isMoreDataExist()) {
			refreshableListView.showFooterView();
			if (isUsingPrimaryAdapter()) {
				loadTask =  new AsyncJob(getTopActivity(), new ApprovalSearchTask(this) ,true).execute();
			} else {
				loadTask =  new AsyncJob(getTopActivity(), new ApprovalListCallback(this) ,true).execute();
			}
		}
	}
	
	public void onClickLikeUserPortraitImageView(View v) {
		int position = listView.getPositionForView(v);
		final ApprovalUserModel item = (ApprovalUserModel) listView.getAdapter().getItem(position);
		startUserInfo(getTopActivity(), item.getRequester().getUserHash());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CafeItemModel cafe = CafeBadgeManager.getInstance().getCurrentCafe();
		ApprovalUserModel item = (ApprovalUserModel) listView.getAdapter().getItem(position);
		startActivityForResult(UserDetailActivity.createApprovalIntent(this, item, cafe, loadData()), 1038);
	}

	@Override
	protected boolean validateSearchInput() {
		if (super.validateSearchInput()) {
			return true;
		} else {
			// For a non-empty keyword, a fresh search starts from cursor 0 with paging off. The
			// emptied list adapter is set on the list view so search results replace the normal
			// list.
			searchCursor = 0;
			refreshableListView.setIsMoreDataExist(false);
			BitmapManageableArrayAdapter adapter = getListAdapter();
			adapter.clear();
			listView.setAdapter(adapter);

			new AsyncJob(ActivityHelper.resolveContext(this), new ApprovalSearchTask(this),false).execute();
			return false;
		}
	}
	
	final protected void appendSearchPage(ApprovalUserListModel searchResult) {
		BitmapManageableArrayAdapter adapter = getListAdapter();
		adapter.addAll(searchResult.getItems());
		searchCursor = searchResult.getNextCursor();
		// A next cursor of 0 turns paging off, so reaching the list end loads nothing more. Any
		// other value is the page the next load asks for.
		refreshableListView.setIsMoreDataExist(searchCursor != 0L);
	}
	
	protected void appendApprovalPage(ApprovalUserListModel approvalListResult) {
		getResultAdapter().addAll(approvalListResult.getItems());
		pageCursor = approvalListResult.getNextCursor();
		refreshableListView.setIsMoreDataExist(pageCursor != 0L);
	}
	
	protected abstract ApprovalUserListModel searchMemberList(String keyword);

	protected abstract ApprovalUserListModel fetchMemberList();
}
