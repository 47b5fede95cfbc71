/*
 * Screen listing a cafe's members. The result adapter holds the member list, fetched page by page
 * with the "new" argument and pageCursor. The second adapter holds keyword search results paged by
 * searchCursor. Both start empty and the member adapter is shown first. Paging, reloading and
 * searching come from the base classes.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.os.Bundle;
import android.widget.AdapterView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.ui.EmptyViewController;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.cafe.android.view.adapter.CafeMemberListAdapter;

public class CafeMemberListActivity extends AbstractCafeMemberListActivity implements AdapterView.OnItemClickListener {

	private CafeMemberListAdapter memberAdapter;

	/**
	 * Holds keyword search results and is returned as the list adapter.
	 */
	private CafeMemberListAdapter secondaryAdapter;
	
	private EmptyViewController emptyViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_cafe_member_list);
		initViews();
		memberAdapter = new CafeMemberListAdapter(this);
		secondaryAdapter = new CafeMemberListAdapter(this);
		listView.setAdapter(memberAdapter);
		emptyViewHelper = new EmptyViewController(this);
	}

	@Override
	protected final BitmapManageableArrayAdapter getListAdapter() {
		return secondaryAdapter;
	}

	@Override
	protected final BitmapManageableArrayAdapter getResultAdapter() {
		return memberAdapter;
	}
	
	@Override
	protected final SearchListModel fetchMemberList() {
		return new CafeApiClient().searchMembers(cafeId, "new", pageCursor);
	}

	@Override
	protected final SearchListModel searchMemberList(String keyword) {
		return new UserSettingsApiImpl().searchCafeMembers(keyword, cafeId, "new", searchCursor);
	}

	@Override
	protected final MemberTab loadData() {
		return MemberTab.MEMBER;
	}

	@Override
	protected final void updateLocale() {
		// Only the search view sets a message before the empty view is shown. The member list
		// shows it with whatever the controller already holds.
		if (isUsingPrimaryAdapter()) {
			emptyViewHelper.setMessage(R.string.empty_search_result);
		}
		emptyViewHelper.show();
	}

	@Override
	protected final void hideEmptyView() {
		emptyViewHelper.reset();
	}
}
