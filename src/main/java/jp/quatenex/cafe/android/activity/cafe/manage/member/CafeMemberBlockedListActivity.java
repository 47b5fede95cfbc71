/*
 * Screen for a cafe's blocked members. The result adapter (memberAdapter) holds the blacklist,
 * paged by pageCursor, and the list adapter (blockedAdapter) holds results of a member search
 * filtered to the block role. A header with a search mode button and a user name field lets the
 * user block someone by name. search puts memberAdapter back on the list and runs BlockUserTask
 * for the typed name. The empty view shows either a blocked-list message or a no-result message,
 * depending on which adapter is shown.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.enums.MemberRole;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.ui.EmptyViewController;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.cafe.android.view.adapter.CafeMemberListAdapter;

public class CafeMemberBlockedListActivity extends AbstractCafeMemberListActivity implements AdapterView.OnItemClickListener {

	private View searchModeButtonLayout;
	private View searchLayout;
	EditText userNameBlockEdit;
	/**
	 * Kept so onPause can cancel a block request still running.
	 */
	private AsyncTask<?, ?, ?> searchTask;

	private CafeMemberListAdapter blockedAdapter;
	/**
	 * Holds the blacklist rows and is the adapter shown when the screen opens.
	 */
	CafeMemberListAdapter memberAdapter;

	private EmptyViewController emptyViewHelper;
	
	private TextView.OnEditorActionListener editorActionListener = new BlockedSearchEditorListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_cafe_blocked_list);
		initViews();
		View searchHeaderLayout = View.inflate(this, R.layout.user_block_search_layout, null);
		searchLayout = searchHeaderLayout.findViewById(R.id.searchLayout);
		searchModeButtonLayout = searchHeaderLayout.findViewById(R.id.searchModeButtonLayout);
		userNameBlockEdit = (EditText) searchHeaderLayout.findViewById(R.id.userNameBlockEditText);
		userNameBlockEdit.setOnEditorActionListener(editorActionListener);
		// The header is added before any adapter is set, which older Android versions require for
		// ListView header views.
		listView.addHeaderView(searchHeaderLayout);

		memberAdapter = new CafeMemberListAdapter(this);
		blockedAdapter = new CafeMemberListAdapter(this);
		listView.setAdapter(memberAdapter);
		emptyViewHelper = new EmptyViewController(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		searchModeButtonLayout.setVisibility(View.VISIBLE);
		// Each resume starts with the name field hidden behind the search mode button.
		searchLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		cancelTask(searchTask);
		super.onPause();
	}

	public void onClickSearchMode(View v) {
		searchLayout.setVisibility(View.VISIBLE);
		searchModeButtonLayout.setVisibility(View.GONE);
		userNameBlockEdit.requestFocus();
		// The keyboard is shown from a runnable 100 ms later, after the field has taken focus.
		new Handler().postDelayed(new ShowKeyboardRunnable(this), 100);
		
	}
	
	public void onClickBlockUserButton(View v) {
		search();
	}

	@Override
	protected final BitmapManageableArrayAdapter getListAdapter() {
		return blockedAdapter;
	}

	@Override
	protected final BitmapManageableArrayAdapter getResultAdapter() {
		return memberAdapter;
	}

	final void search() {
		String userName = userNameBlockEdit.getText().toString();
		// A name that is blank after trimming does nothing. The untrimmed text is what gets sent
		// to BlockUserTask.
		if (!TextUtils.isEmpty(userName.trim())) {
			
			listView.setAdapter(memberAdapter);
			userNameBlockEdit.requestFocus();
			emptyViewHelper.reset();
			searchTask = new AsyncJob(this, new BlockUserTask(this, cafeId, userName)).execute();
		}
	}

	@Override
	protected final SearchListModel fetchMemberList() {
		CafeApiClient api = new CafeApiClient();
		return api.getBlacklist(cafeId, pageCursor);
	}

	@Override
	protected final SearchListModel searchMemberList(String keyword) {
		UserSettingsApiImpl impl = new UserSettingsApiImpl();
		// Searches members with the block role for the keyword, paged by searchCursor.
		return impl.searchCafeMembersFiltered(keyword, cafeId, MemberRole.BLOCK, "", searchCursor, 0L);
	}

	@Override
	protected final MemberTab loadData() {
		return MemberTab.BLOCKED;
	}

	@Override
	protected final void updateLocale() {
		// With the search adapter shown, only the no-result message is set. Otherwise the
		// blocked-list title and description are set.
		if (isUsingPrimaryAdapter()) {
			emptyViewHelper.setMessage(R.string.empty_search_result);
		} else {
			emptyViewHelper.setTitle(R.string.empty_blocked_user);
			emptyViewHelper.setMessage(R.string.empty_blocked_user_description);
		}
		emptyViewHelper.show();
	}

	@Override
	protected final void hideEmptyView() {
		emptyViewHelper.reset();
	}
}
