/*
 * Lists the users whose join requests a cafe rejected, as the REJECTED tab of member management.
 * Its overrides give AbstractApprovalCafeMemberListActivity the tab identity, two adapters, the
 * page fetch and search calls, and the empty-view text.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.os.Bundle;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserListModel;
import jp.quatenex.cafe.android.ui.EmptyViewController;
import jp.quatenex.cafe.android.view.adapter.ApprovalCafeMemberListAdapter;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;

/**
 * 가입 거절 멤버를 보여주는 Activity.
 */
public class CafeMemberRejectedListActivity extends AbstractApprovalCafeMemberListActivity {

	@Override
	protected final MemberTab loadData() {
		return MemberTab.REJECTED;
	}

	private EmptyViewController emptyStateHelper;

	/**
	 * Both adapters use REJECTED mode. displayAdapter is attached to the list and returned as the
	 * result adapter, while cacheAdapter is returned as the list adapter and is not attached here.
	 */
	private ApprovalCafeMemberListAdapter cacheAdapter;
	private ApprovalCafeMemberListAdapter displayAdapter;

	@Override
	protected final BitmapManageableArrayAdapter getListAdapter() {
		return cacheAdapter;
	}

	@Override
	protected final BitmapManageableArrayAdapter getResultAdapter() {
		return displayAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_cafe_rejected_member_list);

		initViews();
		
		displayAdapter = new ApprovalCafeMemberListAdapter(this, ApprovalCafeMemberListAdapter.Mode.REJECTED);
		cacheAdapter = new ApprovalCafeMemberListAdapter(this, ApprovalCafeMemberListAdapter.Mode.REJECTED);
		listView.setAdapter(displayAdapter);

		emptyStateHelper = new EmptyViewController(this);
	}

	@Override
	protected final ApprovalUserListModel fetchMemberList() {
		// The normal listing goes through CafeApiClient with pageCursor, while searchMemberList
		// uses UserSettingsApiImpl with the search key and a separate searchCursor.
		return (new CafeApiClient()).getRejectedApprovals(cafeId, pageCursor);
	}

	@Override
	protected final ApprovalUserListModel searchMemberList(String searchKey) {
		return (new UserSettingsApiImpl()).getRejectedApprovals(searchKey, cafeId, searchCursor);
	}

	@Override
	protected final boolean validateSearchInput() {
		return super.validateSearchInput();
	}

	@Override
	protected final void updateLocale() {
		// When the primary adapter is in use, the empty view shows the search-result message;
		// otherwise it shows the no-rejected-users title.
		if (isUsingPrimaryAdapter()) {
			emptyStateHelper.setMessage(R.string.empty_search_result);
		} else {
			emptyStateHelper.setTitle(R.string.empty_approval_rejected_user);
		}
		emptyStateHelper.show();
	}

	@Override
	protected final void hideEmptyView() {
		emptyStateHelper.reset();
	}
}
