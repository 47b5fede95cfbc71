/*
 * Each member screen shows one of two adapters in the same list view: the result adapter with the
 * paged list, reloaded on every resume, and the list adapter with search results. pageCursor and
 * searchCursor hold the next page of each, and resetSearch switches back to the result adapter
 * with paging restored from pageCursor. The cafe id comes from the launching intent. initViews
 * must run after the subclass sets its layout, since it looks up the list and search views there.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.view.adapter.BitmapManageableArrayAdapter;
import jp.quatenex.common.android.widget.ExRefreshableListView;

/**
 * Common base of the cafe member list screens: a paged member list and a searchable second list.
 */
public abstract class CafeMemberListBase extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

	public ExRefreshableListView refreshableListView;

	protected AsyncTask<?, ?, ?> loadTask;
	protected ListView listView;
	protected EditText searchEdit;
	protected ImageView searchIcon;
	protected TextView searchCancelButton;
	protected BeanContainer imageManager = BeanContainerImpl.getInstance();

	protected long cafeId;
	protected long pageCursor = 0;
	protected long searchCursor = 0;
	
	/**
	 * Cleared in onResume and set in onPause, so it is true while the screen is paused.
	 */
	boolean paused = false;
	
	private TextView.OnEditorActionListener searchEditorListener = new SearchEditorListener(this);

	/**
	 * Does nothing when the subclass has no result adapter yet.
	 */
	static void releaseResultBitmap(CafeMemberListBase base) {
		if (base.getResultAdapter() != null) {
			base.getResultAdapter().releaseBitmap();
		}
	}
	
	/**
	 * Whether the list view currently shows the adapter returned by getListAdapter(), directly or wrapped with headers.
	 */
	protected final boolean isUsingPrimaryAdapter() {
		if (listView == null || listView.getAdapter() == null || getListAdapter() == null) {
			return false;
		}
		
		ListAdapter current = listView.getAdapter();
		if (current.equals(getListAdapter())) {
			return true;
		}
		// Once headers are added, ListView wraps the adapter in a HeaderViewListAdapter, so the
		// wrapped adapter is compared too. The blocked list adds such a header.
		if (current instanceof HeaderViewListAdapter) {
			ListAdapter wrapped = ((HeaderViewListAdapter) current).getWrappedAdapter();
			if (wrapped.equals(getListAdapter())) {
				return true;
			}
		}
		return false;
	}

	protected boolean validateSearchInput() {
		// Returns true for an empty field, meaning there is nothing to search. A non-empty field
		// shows the cancel button and returns false, which subclasses take as the signal to start
		// a search.
		boolean needReset = TextUtils.isEmpty(searchEdit.getText().toString());
		if(needReset) {
			return true;
		} else {
			searchCancelButton.setVisibility(View.VISIBLE);
			return false;
		}
	}

	/** 検索窓をクリア */
	protected void resetSearch() {
		searchCancelButton.setVisibility(View.GONE);
		searchEdit.setText("");
		// Paging resumes only if the normal list still had a next page.
		refreshableListView.setIsMoreDataExist(pageCursor != 0L);
		listView.setAdapter(getResultAdapter());
		updateEmptyState();
	}
	
	protected final void updateEmptyState() {
		hideEmptyView();
		// The empty view is hidden first. updateLocale shows it again when the search list is
		// shown and empty, or otherwise when the result list is empty.
		if (isUsingPrimaryAdapter() && getListAdapter().isEmpty()) {
			updateLocale();
		} else if (getResultAdapter().isEmpty()) {
			updateLocale();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// A missing extra leaves cafeId at 0, which startUserInfo treats as no cafe.
		cafeId = i.getLongExtra("cafeId", 0);
	}

	protected final void initViews() {
		refreshableListView = (ExRefreshableListView) findViewById(R.id.listview);
		refreshableListView.setOnLastItemVisibleListener(this);
		listView = refreshableListView.getRefreshableView();
		listView.setOnItemClickListener(this);

		View searchLayout = findViewById(R.id.member_search_edit_layout);
		searchEdit = (EditText) searchLayout.findViewById(R.id.cafe_search_edit);
		searchIcon = (ImageView) searchLayout.findViewById(R.id.search_cancel_icon);
		searchCancelButton = (TextView) searchLayout.findViewById(R.id.search_cancel_btn);
		searchEdit.setOnEditorActionListener(searchEditorListener);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchCancelButton.setVisibility(View.GONE);
		searchCancelButton.setOnClickListener(new ListRefreshClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Accepts null, so a task that was never started can be passed.
	 */
	protected static void cancelTask(AsyncTask<?, ?, ?> ater) {
		if (ater != null) {
			ater.cancel(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		// Bitmaps are restored only for a list that already has rows, before the reload replaces
		// them.
		if(getResultAdapter() != null && !getResultAdapter().isEmpty()) {
			getResultAdapter().restoreBitmap();
		}
		reloadList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
		// Any running page load is cancelled with interruption allowed.
		cancelTask(loadTask);
		ImageUtils.runDelayed(new ListRefreshRunnable(this));
		paused = true;
	}

	protected abstract void reloadList();
	protected abstract void updateLocale();
	protected abstract void hideEmptyView();
	protected abstract BitmapManageableArrayAdapter getListAdapter();
	protected abstract BitmapManageableArrayAdapter getResultAdapter();
	protected abstract MemberTab loadData();

	public void onClickSearchButton(View v) {
		validateSearchInput();
	}

	public void onClickSearchTextClear(View v) {
		searchEdit.setText("");
	}

	@Override
	public final void hideKeyboard() {
		hideSoftInput(getTopActivity());
	}
	
	protected final void startUserInfo(Context context, String mid) {
		Intent intent = new Intent(context, UserInfoActivity.getActivityClass());
		intent.putExtra("userHash", mid);
		// The cafe id is added only when positive. With 0, the profile screen gets no cafe extra.
		if (cafeId > 0) {
			intent.putExtra("cafeId", cafeId);
		}

		context.startActivity(intent);
	}
}
