/*
 * Shows the hot post feed, cafes grouped with their posts, in a refreshable section list for the
 * square tab. onCreate builds the model and adapters and registers cafeInfo in cacheManager under
 * the key that getCacheKey returns. It then starts a page 0 load. Later pages and refreshes go
 * through hideProgress, which starts a new HotPostListLoadingCommand job. languageModel caches the
 * user's languages so shouldShowProgress can detect a change and the tab bar can show the language
 * image.
 */
package jp.quatenex.cafe.android.activity.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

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
import jp.quatenex.cafe.android.helper.ContextUtils;
import jp.quatenex.cafe.android.helper.MainTabRouter;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.ui.SquareTabController;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.view.adapter.CafeListWithPostsAdapter;
import jp.quatenex.cafe.android.view.adapter.SectionListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;

public class HotPostListActivity extends AbstractCafeListWithPostsActivity  implements Callback {

	static final String CLASS_NAME = HotPostListActivity.class.getName();

	List<CafeItemSummary> cafeList;
	private CafeLanguageListModel languageModel;
	ExRefreshableSectionListView refreshableSectionListView;
	private AsyncJob loadTask;
	AsyncJob headerLoadTask;
	protected OnRefreshListener refreshListener;
	protected OnLastItemVisibleListener lastItemVisibleListener;

	public HotPostListActivity() {
		super();
		refreshListener = new HotPostRefreshListener(this);
		lastItemVisibleListener = new HotPostLoadMoreListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hot_post_list);

		slideType = FeedTabType.SUBETE_HOT;
		cafeList = new ArrayList<CafeItemSummary>();
		cafeInfo = new CafeWithPostsList();
		cafeListAdapter = new CafeListWithPostsAdapter(this, cafeInfo, 1);
		sectionAdapter = new SectionListAdapter(this.getLayoutInflater(), cafeListAdapter);
		languageModel = UserPreferences.loadLanguages(this);

		// The key must match getCacheKey, since both are built from makeKey("HotPostList").
		cacheManager.putBean(makeKey("HotPostList"), cafeInfo);
		refreshableSectionListView = (ExRefreshableSectionListView)findViewById(R.id.listview);
		refreshableSectionListView.setOnRefreshListener(refreshListener);
		refreshableSectionListView.setOnLastItemVisibleListener(lastItemVisibleListener);
		sectionListView = refreshableSectionListView.getRefreshableView();
		sectionListView.setAdapter(sectionAdapter);
		sectionListView.setOnItemClickListener(this);

		emptyLayout = (LinearLayout)findViewById(R.id.emptyView);
		// The empty view's button gets a LanguageSelectClickListener, and the fail view's retry
		// button gets a HotPostReloadClickListener.
		emptyLayout.findViewById(R.id.emptyButton).setOnClickListener(new LanguageSelectClickListener(this));

		listLayout = (LinearLayout)findViewById(R.id.failViewWrapper);
		listLayout.findViewById(R.id.retryButton).setOnClickListener(new HotPostReloadClickListener(this));

		loadFirstData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!ModeNotifier.getCurrentMode().isExploreMode()) {
			MainTabRouter.getInstance().notifyTab(MainTab.SQUARE_EXPLORE);
		}
		SquareTabController.getInstance().setup(this, (ViewGroup)findViewById(R.id.tab_square), MainTab.SQUARE_HOT);
		SquareTabController.getInstance().updateLanguageImage(languageModel);
	}

	final void loadFirstData() {
		CafeLog.debug("loadDataAtFirst");
		// This first load omits the success-message argument that hideProgress passes.
		loadTask = new AsyncJob(ContextUtils.getContext(this),
				new HotPostListLoadingCommand(this, this, CafeWithPostsLoadingType.HEADER_LOADING, cafeInfo, sectionAdapter, refreshableSectionListView, 0));
		loadTask.execute();
	}

	@Override
	protected final void hideProgress(int page) {
		CafeLog.debug("headerLoading(" + page + ")");
		boolean successMessage;
		// Only page 0 asks the job for a success message; for example, onRefresh passes page 1 and
		// so gets none.
		if (page == 0) {
			successMessage = true;
		} else {
			successMessage = false;
		}

		loadTask = new AsyncJob(ContextUtils.getContext(this),
				new HotPostListLoadingCommand(this, this, CafeWithPostsLoadingType.HEADER_LOADING, cafeInfo, sectionAdapter, refreshableSectionListView, page), successMessage);
		loadTask.execute();
	}

	@Override
	public final void onRefresh() {
		// Without items, a refresh reloads the first page only if the adapter is not empty. With
		// items, it loads page 1 only after the previous job has finished, so a refresh during a
		// load is ignored.
		if (!hasItems) {
			if (sectionAdapter != null && !sectionAdapter.isEmpty()) {
				loadFirstData();
			}
		} else if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
				 sectionAdapter != null && !sectionAdapter.isEmpty()) {
			hideProgress(1);
		}
	}

	@Override
	public final boolean isRefreshVisible() {
		if(sectionAdapter == null) {
			return false;
		}
		return true;
	}

	public void onClickSampleSeeMore(View v) {
		startActivity(createBoardIntent(v));
	}

	@Override
	public final void call() {
		// Scrolls to the first real row, just past the list headers.
		sectionListView.setSelection(sectionListView.getHeaderViewsCount());
	}

	@Override
	public final String getCacheKey() {
		return makeKey("HotPostList");
	}

	@Override
	protected final boolean shouldShowProgress() {
		boolean shouldShowProgress = false;
		CafeLanguageListModel userSelectLanguage = UserPreferences.loadLanguages(this);
		// A change in the saved languages is taken into languageModel here, so the change turns on
		// progress only once.
		if (!languageModel.equals(userSelectLanguage)) {
			shouldShowProgress = true;
			languageModel = userSelectLanguage;
		}
		// Progress also shows whenever the fail view wrapper is visible.
		return (isRefreshVisible() && shouldShowProgress) || (listLayout != null && listLayout.getVisibility() == View.VISIBLE);
	}

	@Override
	protected final String getLogScreenName() {
		return "hhp_fdb";
	}

	@Override
	protected final String getLogSourceName() {
		return "hhp_mai";
	}
}
