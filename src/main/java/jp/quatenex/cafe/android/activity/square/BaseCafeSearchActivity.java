/*
 * Provides a search screen with one results list of cafes, posts and "see more" rows, and leaves
 * the rendering of each outcome to subclasses. The constructor creates the listeners. onCreate
 * runs loadData, which builds the model and adapters, and a subclass then sets its layout and
 * calls updateLocale, which binds views to those adapters. search runs a CafeSearchCommand job
 * that is given this activity, and the abstract show and reset hooks let each subclass react to
 * the outcome. Item and button handlers read models from the adapter or from view tags and open
 * cafe, post, user, map or full-result screens.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.cafe.CafePostListActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.activity.post.spot.SpotMapActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.LocationModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.search.NewSearchListModel;
import jp.quatenex.cafe.android.api.model.search.SearchTypeProvider;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ContextUtils;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.view.adapter.SearchResultAdapter;
import jp.quatenex.cafe.android.view.adapter.SectionListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;
import jp.quatenex.common.android.widget.SectionListView;

public abstract class BaseCafeSearchActivity extends BaseActivity {

	protected Context context;
	protected LinearLayout searchLayout;
	protected EditText searchEdit;
	protected ImageView cancelIcon;
	protected TextView cancelButton;
	protected ImageButton searchButton;
	protected NewSearchListModel searchListModel;
	protected ExRefreshableSectionListView refreshableListView;
	protected SectionListView sectionListView;
	protected SectionListAdapter sectionAdapter;
	protected SearchResultAdapter resultAdapter;
	protected ViewGroup emptyView;
	protected String searchQuery;
	protected Handler handler;
	protected OnRefreshListener refreshListener;
	protected TextView.OnEditorActionListener editorActionListener;
	protected View.OnTouchListener touchListener;

	/**
	 * The listeners are created once per instance and each receives this activity so it can call
	 * back into it.
	 */
	protected BaseCafeSearchActivity() {
		this.refreshListener = new BaseCafeSearchRefreshListener(this);
		this.handler = new BaseCafeSearchHandler(this);
		this.editorActionListener = new BaseCafeSearchEditorActionListener(this);
		this.touchListener = new BaseCafeSearchTouchListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before a subclass's setContentView and updateLocale, which expect the adapters and
		// context to exist already.
		loadData();
	}

	protected void loadData() {
		context = ContextUtils.getContext(this);
		searchListModel = new NewSearchListModel();
		resultAdapter = new SearchResultAdapter(this, searchListModel);
		// The section adapter wraps resultAdapter, so clearing resultAdapter also empties what the
		// list shows.
		sectionAdapter = new SectionListAdapter(this.getLayoutInflater(), resultAdapter, 0);
	}

	protected void updateLocale() {
		// Needs the subclass layout to be set first; every findViewById here is expected to return
		// a view.
		refreshableListView = (ExRefreshableSectionListView)findViewById(R.id.searchListView);
		refreshableListView.setOnRefreshListener(this.refreshListener);
		sectionListView = refreshableListView.getRefreshableView();
		sectionListView.setOnItemClickListener(new SearchItemClickListener(this));
		sectionListView.setOnTouchListener(touchListener);
		sectionListView.setAdapter(sectionAdapter);
		searchLayout = (LinearLayout)findViewById(R.id.search_layout);
		searchEdit = (EditText)findViewById(R.id.cafe_search_edit);
		cancelIcon = (ImageView)findViewById(R.id.search_cancel_icon);
		cancelButton = (TextView)findViewById(R.id.search_cancel_btn);
		cancelButton.setVisibility(View.VISIBLE);
		searchEdit.setOnEditorActionListener(editorActionListener);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		emptyView = (ViewGroup)findViewById(R.id.empty_view);
	}

	protected abstract void showResults();
	protected abstract void showEmpty();
	protected abstract void showServerError();
	protected abstract void showBannedWord();
	protected abstract void resetTabState();
	protected abstract void onPauseState();

	@Override
	public boolean isRefreshVisible() {
		return false;
	}

	protected void onSearchResultClick(View view, int position, long id) {
		// id is used as the index into resultAdapter and must lie between 0 and getCount() - 1.
		// With 5 results, for example, only ids 0 to 4 are handled.
		if (id < 0 || id > resultAdapter.getCount() - 1) {
			return;
		}
		SearchTypeProvider data = (SearchTypeProvider)resultAdapter.getItem((int)id);
		int type = resultAdapter.getItemViewType((int)id);

		// View types: 3 opens the full post results for the current query, 2 the full cafe
		// results, 0 a cafe, and 1 a post detail with its cafe id. Any other type is ignored.
		switch (type) {
		case 3:
			SearchResultPostsActivity.startSearch(this, searchQuery);
			break;
		case 2:
			SearchResultCafesActivity.startSearch(this, searchQuery);
			break;
		case 0:
			Intent intent = new Intent(this, CafePostListActivity.class);
			intent.putExtra("cafe", (Parcelable)(CafeItemModel)data);
			startActivity(intent);
			break;
		case 1:
			Intent postIntent = new Intent(this, PostDetailActivity.getActivityClass());
			postIntent.putExtra("cafeId", ((PostItemModel)data).getBoard().getCafe().getId());
			postIntent.putExtra("postId", ((PostItemModel)data).getPostId());
			postIntent.putExtra("post", (Parcelable)(PostItemModel)data);
			postIntent.putExtra("slideType", FeedTabType.SEARCH_RESULT.getCode());
			startActivity(postIntent);
			break;
		default:
			break;
		}
	}

	public void onClickSearchButton(View view) {
		// The query is trimmed and saved to searchQuery, which the "see more" rows later reuse; a
		// blank query starts no search.
		searchQuery = searchEdit.getText().toString().trim();
		if (CafeTextUtils.isBlank(searchQuery)) {
			return;
		}
		search(false);
	}

	public final void search(boolean successMessage) {
		// successMessage is passed straight to the job as its third argument, and
		// onClickSearchButton passes false.
		AsyncJob task = new AsyncJob(context, new CafeSearchCommand(this), successMessage);
		task.execute();
	}

	public void onClickSearchModeCancelButton(View view) {
		onClickSearchTextClear(null);
		onClickSearchTextClear(null);

		// Turns off paging so the emptied list does not ask for more pages.
		refreshableListView.setIsMoreDataExist(false);

		searchQuery = "";
		// Clears both result lists in the model and the adapter, then lets the subclass restore
		// its tab state.
		searchListModel.getCafeList().getItems().clear();
		searchListModel.getPostList().getItems().clear();
		resultAdapter.clear();
		resetTabState();
	}

	public void onClickSearchTextClear(View view) {
		searchEdit.setText("");
	}

	public final void menuIntent(int visibility) {
		// The refreshable wrapper and its inner list are always shown or hidden together.
		refreshableListView.setVisibility(visibility);
		sectionListView.setVisibility(visibility);
	}

	public final void setCancelVisibility(int visibility) {
		cancelButton.setVisibility(visibility);
	}

	public final void setEmptyVisibility(int visibility) {
		emptyView.setVisibility(visibility);
	}

	public final void setEmptyText(int resId) {
		// Guards against being called before updateLocale has set emptyView, or against a layout
		// without an empty_text view.
		if (emptyView != null && emptyView.findViewById(R.id.empty_text) != null) {
			((TextView)emptyView.findViewById(R.id.empty_text)).setText(resId);
		}
	}

	@Override
	protected void onPause() {
		// The subclass hook runs before the keyboard is hidden and before the platform pause.
		onPauseState();
		hideSearchEditKeyboard();
		super.onPause();
	}

	protected final void hideSearchEditKeyboard() {
		// Uses the context that loadData set, so it must not run before onCreate.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	protected final void scheduleRefresh() {
		// Posts message 1 with a 100 ms delay to the BaseCafeSearchHandler created in the
		// constructor.
		handler.sendEmptyMessageDelayed(1, 100);
	}

	/**
	 * Maps modes to the same prefixes as BaseBannerActivity.getBannerLogPrefix, with "shs" kept
	 * for any other mode.
	 */
	protected static String getSearchLogPrefix() {
		String key = "shs";
		switch (ModeNotifier.getCurrentMode()) {
		case AUTO_SIMPLE_MODE:
		case MANUAL_SIMPLE_MODE:
			key = "bhs";
			break;
		case AUTO_EXPERT_MODE:
		case MANUAL_EXPERT_MODE:
			key = "ahs";
			break;
		}
		return key;
	}

	public void onClickUserThumb(View v) {
		String userHash = v.getTag().toString();
		// Subtracts the list header count to turn the list position into an index into
		// sectionAdapter.
		int position = sectionListView.getPositionForView(v) - sectionListView.getHeaderViewsCount();
		PostItemModel item = (PostItemModel)sectionAdapter.getItem(position);
		long cafeId = item.getBoard().getCafe().getId();
		if (!TextUtils.isEmpty(userHash)) {
			Intent intent = new Intent(context, UserInfoActivity.getActivityClass());
			intent.putExtra("userHash", userHash);
			// The cafe id is added only when positive, and the user screen opens only when the tag
			// holds a non-empty hash.
			if (cafeId > 0) {
				intent.putExtra("cafeId", cafeId);
			}
			startActivity(intent);
		}
	}

	public void onClickBoard(View v) {
		Intent intent;
		// The view's tag must hold a PostItemModel; its board and the board's cafe are both passed
		// on.
		PostItemModel item = (PostItemModel)v.getTag();
		intent = new Intent(context, CafePostListActivity.class);
		intent.putExtra("cafe", (Parcelable)item.getBoard().getCafe());
		intent.putExtra("selectedBoard", (Parcelable)item.getBoard());
		startActivity(intent);
	}

	public void onClickLocation(View v) {
		LocationModel location = (LocationModel)v.getTag();
		// A view without a location tag does nothing.
		if (location != null) {
			Intent intent = new Intent(context, SpotMapActivity.class);
			intent.putExtra("location", (Parcelable)location);
			startActivity(intent);
		}
	}

	public void onClickCafeNameLayout(View v) {
		CafeItemModel cafe = (CafeItemModel)v.getTag();
		Intent intent = new Intent(context, CafePostListActivity.class);
		intent.putExtra("cafe", (Parcelable)cafe);
		startActivity(intent);
	}
}
