/*
 * Shows a pull-to-refresh list of recommended cafes, filled by RecommendCafeLoadTask jobs that
 * AsyncJob runs over the shared listModel and adapter. onCreate builds the views and starts the
 * first load. Pull-to-refresh and the retry button start further loads, and updateViewState picks
 * the list, the empty view or the fail view from the error flag and the adapter contents,
 * recording the choice in hasContent. onPause queues a delayed RecommendCafePausedRunnable and
 * sets paused; onResume restores bitmaps and reshuffles the banner. onDestroy cancels both load
 * jobs before the superclass runs.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.MessageFormat;
import java.util.HashMap;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.cafe.android.view.adapter.RecommendCafeListAdapter;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class RecommendCafeListActivity extends BaseBannerActivity implements Callback {

    /**
     * Set to this in onCreate, then handed to the adapter, the AsyncJob instances and the load
     * tasks.
     */
    Context context;

    CafeListModel listModel;

    RecommendCafeListAdapter adapter;

    ExRefreshableListView refreshableListView;

    private LinearLayout emptyView;

    private LinearLayout failView;

    private TitleBar topBar;

    /**
     * Holds only the job started by loadCafeList, so onDestroy can cancel it; refresh jobs from
     * onRefresh are not stored here.
     */
    AsyncJob loadTask;
    BeanContainer registry = BeanContainerImpl.getInstance();

    HashMap<String, String> extras = new HashMap<String, String>();

    /**
     * True between onPause and onResume.
     */
    boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommend_cafe_list);
        context = this;

        listModel = new CafeListModel();
        // The adapter gets the model's item list, the same model the load tasks receive as
        // listModel.
        adapter = new RecommendCafeListAdapter(context, listModel.getItems());

        imageLoader = registry.getBean(ImageLoader.class);
        // The listener's context is set again in resumeBitmaps and cleared to null in
        // releaseResources.
        imageOptions = new ImageDownloadListener(R.drawable.banner_error_img, this);

        topBar = new TitleBar(this);
        topBar.setButtonLayoutVisible(false);
        topBar.hideProgress();
        topBar.setTitleRes(R.string.hiroba_recommend);

        refreshableListView = (ExRefreshableListView) findViewById(R.id.listview);
        refreshableListView.setOnRefreshListener(refreshListener);
        refreshableListView.setOnLastItemVisibleListener(lastItemListener);

        listView = refreshableListView.getRefreshableView();
        // The spacer footer is added with null data and isSelectable false, before setAdapter, so
        // it stays inert below the last cafe.
        listView.addFooterView(getLayoutInflater().inflate(R.layout.list_item_header_common_empty_space, listView, false),
                null, false);

        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        TextView empty = (TextView) findViewById(R.id.no_cafe_text);
        // MessageFormat puts the category title into the placeholder of the no-cafes message.
        empty.setText(MessageFormat.format(getString(R.string.msg_no_category_cafes),
                getString(R.string.hiroba_recommend)));

        failView = (LinearLayout) findViewById(R.id.failViewWrapper);
        // Retry always runs a full ENTIRE_LOADING fetch through loadCafeList.
        failView.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadCafeList();
            }
        });

        updateLocale();

        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        // The progress dialog is shown before both loads are started.
        showProgressDialog();
        loadData();
        loadCafeList();
    }

    @Override
    protected final boolean shouldRunOnPause() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // These fields are all set in onCreate, so after a normal creation this check passes on
        // every resume.
        if (listModel != null && adapter != null && listView != null) {
            resumeBitmaps();
        }

        // When banner cafes exist, bitmaps are restored again and the banner is reshuffled.
        if (representCafeList != null && !representCafeList.isEmpty2()) {
            resumeBitmaps();
            shuffleAndShowBanner();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Cleanup is deferred to RecommendCafePausedRunnable instead of running in onPause.
        ImageUtils.runDelayed(new RecommendCafePausedRunnable(this));
    }

    @Override
    public final void onPauseCleanup() {
        finish();
    }

    protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            RecommendCafeListActivity.this.onRefresh();
        }
    };

    protected PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new RecommendCafeLastItemListener(this);

    /**
     * && binds tighter than ||, so the refresh job runs when hasContent is set or the adapter
     * holds items. On a screen that shows only the empty or fail view, only loadData runs.
     */
    @Override
    public final void onRefresh() {
        loadData();

        if (hasContent || adapter != null && !adapter.isEmpty()) {
            new AsyncJob(context, new RecommendCafeLoadTask(this, context, FilteredLoadingType.ENTIRE_LOADING,
                    listModel, adapter, refreshableListView, 1), true).execute();
        }
    }

    protected AdapterView.OnItemClickListener itemClickListener = new RecommendCafeItemClickListener(this);

    final void loadCafeList() {
        loadTask = new AsyncJob(context, new RecommendCafeLoadTask(this, context, FilteredLoadingType.ENTIRE_LOADING,
                listModel, adapter, refreshableListView), true);

        loadTask.execute();
    }

    /**
     * Example: an error while the adapter holds 5 cafes keeps the list visible and sets hasContent
     * true. The same error with no cafes hides the list and the empty view and hands failView to
     * NetworkTestUi.
     */
    protected final void updateViewState(boolean error) {
        if (error) {
            if (adapter == null || adapter.isEmpty()) {
                hasContent = false;
                refreshableListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

                NetworkTestUi.bindErrorButtons(RecommendCafeListActivity.this, failView);

            } else {
                hasContent = true;
                refreshableListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
            }
        } else {
            if (adapter != null && !adapter.isEmpty()) {
                hasContent = true;
                refreshableListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
            } else {
                hasContent = false;
                refreshableListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void call() {
        listView.setSelection(1);
    }

    public void onClickCafeTopBar(View v) {
        call();
    }

    protected boolean hasContent;

    /**
     * Restores the adapter's bitmaps and gives imageOptions this activity as its context again.
     */
    private void resumeBitmaps() {
        if (adapter != null) {
            adapter.restoreBitmap();
        }
        imageOptions.setContext(this);
    }

    /**
     * Reverses resumeBitmaps: clears the image downloader, releases banner and adapter bitmaps,
     * and drops the listener's context.
     */
    protected final void releaseResources() {
        ImageUtils.clearImageDownloader();
        ImageUtils.releaseBitmaps(loadedBannerImages);
        ImageUtils.releaseBitmap(bannerImage);
        imageOptions.setContext(null);

        if (adapter != null) {
            adapter.releaseBitmap();
        }
    }

    @Override
    protected void onDestroy() {
        // Both load jobs are cancelled before super.onDestroy so that neither is left running for
        // a destroyed activity.
        extras = null;
        if (listView != null) {
            listView.onWindowFocusChanged(false);
        }
        cancelTasks(cafeLoadTask);
        cancelTasks(loadTask);
        super.onDestroy();
    }

    @Override
    public final int getCategoryId() {
        return 0;
    }

    @Override
    public final boolean useEventListener() {
        return false;
    }

    @Override
    public final boolean isRefreshVisible() {
        // The refresh control is shown only while the adapter holds at least one cafe.
        return adapter != null && !adapter.isEmpty();
    }
}
