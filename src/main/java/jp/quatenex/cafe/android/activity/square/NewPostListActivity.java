/*
 * Shows a sectioned list of cafes with their posts for the square's new-posts tab, with
 * pull-to-refresh and a listener for the last visible item. onCreate builds a CafeWithPostsList,
 * wraps it in a CafeListWithPostsAdapter and a SectionListAdapter, registers it in cacheManager
 * under the key getCacheKey returns, and starts the first header load. Later reloads go through
 * hideProgress(offset), which starts a new header-loading AsyncJob on the same model and list
 * view. shouldShowProgress also records the current language selection, so calling it updates
 * languageModel.
 */
package jp.quatenex.cafe.android.activity.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.activity.AbstractCafeListWithPostsActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsLoadingType;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.MainTabRouter;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.helper.ProgressDialogHelper;
import jp.quatenex.cafe.android.ui.SquareTabController;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.adapter.CafeListWithPostsAdapter;
import jp.quatenex.cafe.android.view.adapter.SectionListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;

public class NewPostListActivity extends AbstractCafeListWithPostsActivity implements Callback {

	protected PullToRefreshBase.OnRefreshListener refreshListener = new NewPostRefreshListener(this);

	protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new NewPostLastItemListener(this);

	ExRefreshableSectionListView refreshableSectionListView;

	List<CafeItemSummary> postList;

	private CafeLanguageListModel languageModel;

	private static final String TAG = NewPostListActivity.class.getName();

	private AsyncJob refreshTask;

	AsyncJob moreTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_post_list);
		slideType = FeedTabType.SUBETE;
		postList = new ArrayList<CafeItemSummary>();
		cafeInfo = new CafeWithPostsList();
		cafeListAdapter = new CafeListWithPostsAdapter(this, cafeInfo, 1);
		sectionAdapter = new SectionListAdapter(getLayoutInflater(), cafeListAdapter);
		languageModel = UserPreferences.loadLanguages(this);
		// Stored under the same key getCacheKey returns, so code looking up this cache entry sees
		// this exact model instance.
		cacheManager.putBean(makeKey("NewPostList"), cafeInfo);
		refreshableSectionListView = (ExRefreshableSectionListView)findViewById(R.id.listview);
		refreshableSectionListView.setOnRefreshListener(refreshListener);
		refreshableSectionListView.setOnLastItemVisibleListener(lastItemListener);
		sectionListView = refreshableSectionListView.getRefreshableView();
		sectionListView.setAdapter(sectionAdapter);
		sectionListView.setOnItemClickListener(this);

		emptyLayout = (LinearLayout) findViewById(R.id.emptyView);
		final View retry = emptyLayout.findViewById(R.id.emptyButton);
		retry.setOnClickListener(new NewPostLanguageClickListener(this));

		listLayout = (LinearLayout) findViewById(R.id.failViewWrapper);
		final View retryButton = listLayout.findViewById(R.id.retryButton);
		retryButton.setOnClickListener(new NewPostRetryClickListener(this));
		loadFirstPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the current mode is not logged in, the router is told to switch to the explore tab;
		// the tab bar is still set up as the new-posts tab.
		if (!ModeNotifier.getCurrentMode().isLoggedIn()) {
			MainTabRouter.getInstance().notifyTab(MainTab.SQUARE_EXPLORE);
		}
		SquareTabController.getInstance().setup(this, (ViewGroup) findViewById(R.id.tab_square), MainTab.SQUARE_NEW);
		SquareTabController.getInstance().setLanguageIcon(languageModel);
	}

	final void loadFirstPage() {
		CafeLog.debug("loadDataAtFirst");
		refreshTask = new AsyncJob(ProgressDialogHelper.create(this),
				new NewPostListLoadTask(this, this, CafeWithPostsLoadingType.HEADER_LOADING, cafeInfo, sectionAdapter, refreshableSectionListView, 0));
		refreshTask.execute();
	}

	@Override
	protected final void hideProgress(int offset) {
		CafeLog.debug("headerLoading(" + offset + ")");
		final boolean hide = (offset == 0) ? true : false;
		refreshTask = new AsyncJob(ProgressDialogHelper.create(this),
				new NewPostListLoadTask(this, this, CafeWithPostsLoadingType.HEADER_LOADING, cafeInfo, sectionAdapter, refreshableSectionListView, offset), hide);
		refreshTask.execute();
	}

	@Override
	public final void onRefresh() {
		// With no items yet, an empty adapter means nothing is reloaded; otherwise the first page
		// is loaded again. With items, a reload at offset 1 starts only if a previous refresh job
		// exists and has finished, so overlapping refreshes are skipped.
		if (!hasItems) {
			if (sectionAdapter == null || sectionAdapter.isEmpty()) {
				return;
			}
			loadFirstPage();
		} else {
			if (refreshTask != null && refreshTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
				if (sectionAdapter == null || sectionAdapter.isEmpty()) {
					return;
				}
				hideProgress(1);
			}
		}
	}

	@Override
	public final boolean isRefreshVisible() {
		return (sectionAdapter != null);
	}

	public void onClickSampleSeeMore(View v) {
		startActivity(createBoardIntent(v));
	}

	@Override
	public final void call() {
		// Scrolls to the first row after any header views.
		sectionListView.setSelection(sectionListView.getHeaderViewsCount());
	}

	@Override
	public final String getCacheKey() {
		return makeKey("NewPostList");
	}

	@Override
	protected final boolean shouldShowProgress() {
		boolean shouldShow = false;
		final CafeLanguageListModel currentLanguages = UserPreferences.loadLanguages(this);
		boolean languageChanged = false;
		if (!languageModel.equals(currentLanguages)) {
			languageModel = currentLanguages;
			languageChanged = true;
		}
		if ((this.isRefreshVisible() && languageChanged) ||
				listLayout != null && listLayout.getVisibility() == View.VISIBLE) {
			shouldShow = true;
		}
		return shouldShow;
	}

	@Override
	protected final String getLogSourceName() {
		return "hnp_mai";
	}

	@Override
	protected final String getLogScreenName() {
		return "hnp_fdb";
	}

}
