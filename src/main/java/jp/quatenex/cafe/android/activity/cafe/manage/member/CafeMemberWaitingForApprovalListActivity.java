/*
 * Lists the users waiting for approval to join a cafe, as the WAITING tab. It uses the same
 * adapter, fetch, search and empty-view setup as the rejected list, but in WAITING mode and with
 * the waiting endpoints. It also forwards each appended page's total count to CafeBadgeManager, so
 * the waiting badge follows the server total.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.os.Bundle;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserListModel;
import jp.quatenex.cafe.android.helper.CafeBadgeManager;
import jp.quatenex.cafe.android.ui.EmptyViewController;
import jp.quatenex.cafe.android.view.adapter.ApprovalCafeMemberListAdapter;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;

/**
 * 카페 가입 신청 승인 리스트 Activity.
 */
public class CafeMemberWaitingForApprovalListActivity extends AbstractApprovalCafeMemberListActivity {

	@Override
	protected final MemberTab loadData() {
		return MemberTab.WAITING;
	}

	private EmptyViewController emptyStateHelper;
	private ApprovalCafeMemberListAdapter cacheAdapter;
	/**
	 * displayAdapter is bound to the list view, and cacheAdapter is handed out only through
	 * getListAdapter.
	 */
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

		setContentView(R.layout.screen_cafe_waiting_member_list);

		initViews();

		displayAdapter = new ApprovalCafeMemberListAdapter(this, ApprovalCafeMemberListAdapter.Mode.WAITING);
		cacheAdapter = new ApprovalCafeMemberListAdapter(this, ApprovalCafeMemberListAdapter.Mode.WAITING);
		listView.setAdapter(displayAdapter);

		emptyStateHelper = new EmptyViewController(this);
	}

	@Override
	protected final ApprovalUserListModel fetchMemberList() {
		// pageCursor pages the normal listing, while searches use searchCursor through
		// UserSettingsApiImpl.
		return (new CafeApiClient()).getWaitingApprovals(cafeId, pageCursor);
	}

	@Override
	protected final ApprovalUserListModel searchMemberList(String searchKey) {
		return (new UserSettingsApiImpl()).getWaitingApprovals(searchKey, cafeId, searchCursor);
	}

	@Override
	protected final void appendApprovalPage(ApprovalUserListModel page) {
		super.appendApprovalPage(page);
		// Runs after the parent has appended the page. page must be non-null, and the long total
		// is narrowed to int for the badge.
		CafeBadgeManager.getInstance().updateBadgeCount(
			MemberTab.WAITING, (int) page.getTotalCount());
	}

	@Override
	protected final void updateLocale() {
		// Search mode shows the search-result message; otherwise the title says that no users are
		// waiting.
		if (isUsingPrimaryAdapter()) {
			emptyStateHelper.setMessage(R.string.empty_search_result);
		} else {
			emptyStateHelper.setTitle(R.string.empty_approval_wating_user);
		}
		emptyStateHelper.show();
	}

	@Override
	protected final void hideEmptyView() {
		emptyStateHelper.reset();
	}
}
