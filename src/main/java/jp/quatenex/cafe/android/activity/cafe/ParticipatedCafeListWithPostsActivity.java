/*
 * Shows cafes together with their posts in a pull-to-refresh section list, topped by a horizontal
 * strip of cafe summaries held in the sections list. onCreate builds the shared CafeWithPostsList,
 * registers it in cacheManager under the key getCacheKey returns, and starts a loader thread.
 * Header, folded and isolated loads each wrap a HotCafeListLoadingCommand in an AsyncJob kept in
 * its own field. Folded and isolated loads are refused while any of the four jobs runs, and all
 * four are cancelled in onDestroy. Marking a section as read starts a leave task. Removing a cafe
 * keeps cafeInfo, sections and the strip's children in step.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.Callback;
import jp.quatenex.cafe.android.activity.AbstractCafeListWithPostsActivity;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsLoadingType;
import jp.quatenex.cafe.android.api.model.CafeWithPostsList;
import jp.quatenex.cafe.android.api.model.CafeWithPostsModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemSummary;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.ui.CafeHorizontalList;
import jp.quatenex.cafe.android.ui.HorizontalListListener;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.view.VisibleChildDetectableHorizontalScrollView;
import jp.quatenex.cafe.android.view.adapter.CafeListWithPostsAdapter;
import jp.quatenex.cafe.android.view.adapter.SectionListAdapter;
import jp.quatenex.common.android.widget.ExRefreshableSectionListView;
import jp.quatenex.common.android.widget.SectionListView;

/**
 * NEW POSTED LIST
 */
public class ParticipatedCafeListWithPostsActivity extends AbstractCafeListWithPostsActivity implements Callback, HorizontalListListener {

    static final String TAG = ParticipatedCafeListWithPostsActivity.class.getName();

    /**
     * Created at class initialisation, so it binds to that thread's Looper. The scroll and layout
     * runnables are posted through it.
     */
    private static Handler uiHandler = new Handler();
    ExRefreshableSectionListView refreshableSectionListView;
    protected PullToRefreshBase.OnRefreshListener refreshListener = new ParticipatedCafeListWithPostsRefreshListener(this);
    protected PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new ParticipatedCafeListWithPostsLoadMoreListener(this);
    /**
     * Shared with CafeHorizontalList. removeCafe uses one index for this list and for the strip's
     * children, so both must stay in the same order.
     */
    List<CafeItemSummary> sections;
    VisibleChildDetectableHorizontalScrollView horizontalScrollView;
    CafeHorizontalList headerHelper;
    private View headerView;
    /**
     * Each job field keeps only the most recent job of its kind, which is what isAnyTaskRunning
     * and cancelTasks inspect.
     */
    private AsyncJob headerTask;
    AsyncJob refreshTask;
    private AsyncJob isolatedTask;
    private AsyncJob foldedTask;

    /**
     * Static entry point that removes a cafe and then scrolls to the section that takes its place.
     */
    static void removeCafeAndScroll(ParticipatedCafeListWithPostsActivity activity, long cafeId) {
        activity.removeCafe(cafeId, true);
    }

    // True unless the refreshable view is the section list and sits inside a FrameLayout.
    static boolean isOutsideFrameLayout(ParticipatedCafeListWithPostsActivity activity) {
        // The && chain forms the ternary's condition. Example: a null sectionListView yields true
        // without checking the parent.
        return activity.sectionListView != null && activity.refreshableSectionListView != null
                && activity.refreshableSectionListView.getRefreshableView().equals(activity.sectionListView)
                ? !(activity.refreshableSectionListView.getParent() instanceof FrameLayout) : true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.participated_cafe_post_list);
        slideType = FeedTabType.JOINED_CAFE_NEW;
        sections = new ArrayList<CafeItemSummary>();
        cafeInfo = new CafeWithPostsList();
        cafeListAdapter = new CafeListWithPostsAdapter(this, cafeInfo, 6);
        // Registered under the same key that getCacheKey returns, before the loader thread starts.
        cacheManager.putBean(makeKey("NewPostsOfParticipatedCafeList"), cafeInfo);
        refreshableSectionListView = (ExRefreshableSectionListView) findViewById(R.id.listview);
        refreshableSectionListView.setOnRefreshListener(refreshListener);
        refreshableSectionListView.setOnLastItemVisibleListener(lastItemVisibleListener);
        sectionListView = refreshableSectionListView.getRefreshableView();
        View horizontalHeader = View.inflate(this, R.layout.newposted_list_header_horizontal, null);
        headerView = horizontalHeader.findViewById(R.id.headerView);
        horizontalScrollView = (VisibleChildDetectableHorizontalScrollView) horizontalHeader
                .findViewById(R.id.horizontal_scrollview);
        headerHelper = new CafeHorizontalList(this, this, horizontalScrollView, sections);
        sectionListView.addHeaderView(horizontalHeader);
        // The strip stays hidden until updateListVisibility runs with isRefresh false.
        headerView.setVisibility(View.GONE);
        sectionListView.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyView);
        // listLayout holds the fail-view wrapper, whose retry button gets the click listener.
        listLayout = (LinearLayout) findViewById(R.id.failViewWrapper);
        listLayout.findViewById(R.id.retryButton).setOnClickListener(new ParticipatedCafeListWithPostsClickListener(this));
        ParticipatedCafeListWithPostsLoader loader = new ParticipatedCafeListWithPostsLoader(this);
        new Thread(loader).start();
    }

    @Override
    protected void onPause() {
        // Releases the strip before the superclass pauses. onResume refreshes it after the
        // superclass resumes.
        headerHelper.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerHelper.refresh();
    }

    final void loadHeaderAtFirst() {
        CafeLog.debug("loadDataAtFirst");
        // A first header load with both indices at 0 and the default AsyncJob constructor.
        HotCafeListLoadingCommand command = new HotCafeListLoadingCommand(this, this, CafeWithPostsLoadingType.HEADER_LOADING, cafeInfo,
                sectionAdapter, refreshableSectionListView, 0, 0);
        headerTask = new AsyncJob(ActivityHelper.getRootActivity(this), command);
        headerTask.execute();
    }

    @Override
    protected final void hideProgress(int loadedCount) {
        CafeLog.debug("headerLoading(" + loadedCount + ")");
        // Despite its name, starts another header load that carries loadedCount. The third
        // AsyncJob argument is true only when loadedCount is 0. For example, onRefresh's call with
        // 1 passes false.
        boolean silent = loadedCount == 0;
        HotCafeListLoadingCommand command = new HotCafeListLoadingCommand(this, this, CafeWithPostsLoadingType.HEADER_LOADING, cafeInfo,
                sectionAdapter, refreshableSectionListView, 0, loadedCount);
        headerTask = new AsyncJob(ActivityHelper.getRootActivity(this), command, silent);
        headerTask.execute();
    }

    @Override
    public final void updateListVisibility(boolean isRefresh) {
        super.updateListVisibility(isRefresh);

        // Only non-refresh updates show the strip. Nothing here hides it again.
        if (!isRefresh) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRefresh() {
        // With no items, it loads the header from scratch once the section adapter exists. With
        // items, it reloads only after a previous header job has finished and the adapter is
        // non-empty. A null headerTask leaves the pull unanswered.
        if (!hasItems) {
            if (sectionAdapter != null) {
                loadHeaderAtFirst();
            }
        } else {
            if (headerTask != null && headerTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                if (sectionAdapter != null && !sectionAdapter.isEmpty()) {
                    hideProgress(1);
                }
            }
        }
    }

    @Override
    public final boolean isRefreshVisible() {
        return sectionAdapter != null;
    }

    @Override
    protected final void onOtherItemClick(int position) {

        // Refused while any of the four jobs runs, so two loads never mutate cafeInfo at once.
        if (isAnyTaskRunning(isolatedTask, foldedTask, headerTask, refreshTask)) {
            CafeLog.warn("LoadingTask is already running.");
            return;
        }
        NstatTracker.trackEvent("cnp_mai", "viewinner");

        Object entity = sectionAdapter.getItem(position);
        // Only post rows start a folded load, using the index stored on the post. Other row types
        // are ignored.
        if (entity instanceof PostItemModel) {
            PostItemModel post = (PostItemModel) entity;
            int index = post.getIndex();
            HotCafeListLoadingCommand command = new HotCafeListLoadingCommand(this, this, CafeWithPostsLoadingType.FOLDED_LOADING, cafeInfo,
                    sectionAdapter, refreshableSectionListView, index, 0);
            foldedTask = new AsyncJob(ActivityHelper.getRootActivity(this), command, true);
            foldedTask.execute();
        }
    }

    @Override
    public final String getCacheKey() {
        return makeKey("NewPostsOfParticipatedCafeList");
    }

    @Override
    public final boolean onItemClicked(int position) {
        NstatTracker.trackEvent("cnp_cst", "cafeitem");
        // Logs the tap and returns false.
        return false;
    }

    @Override
    public final void call() {
        // Selects the last header view, which is the inflated horizontal strip header.
        sectionListView.setSelection(sectionListView.getHeaderViewsCount() - 1);
    }

    @Override
    public final void loadItem(int position) {

        if (isAnyTaskRunning(isolatedTask, foldedTask, headerTask, refreshTask)) {
            CafeLog.warn("LoadingTask is already running.");
            return;
        }

        // The load-more flag is switched off before the isolated load starts.
        refreshableSectionListView.setIsMoreDataExist(false);
        HotCafeListLoadingCommand command = new HotCafeListLoadingCommand(this, this, CafeWithPostsLoadingType.ISOLATED_LOADING, cafeInfo,
                sectionAdapter, refreshableSectionListView, position, 0);
        isolatedTask = new AsyncJob(ActivityHelper.getRootActivity(this), command, true);
        isolatedTask.execute();
    }

    @Override
    public final void openItem(int index) {
        scrollToSectionDelayed(index, 200);
    }

    private void scrollToSectionDelayed(final int index, final long delayMillis) {

        // Out-of-range indices, including the -1 that removeCafe can pass, are ignored. An id not
        // found in the adapter falls back to its last row. Example: with 2 header views and the
        // section at adapter row 5, list position 7 is scrolled to.
        if (sections != null && index >= 0 && sections.size() > index) {
            CafeItemSummary section = sections.get(index);
            int sectionIndexInList = sectionAdapter.findPositionBySectionId(section.getCafeId());
            if (sectionIndexInList < 0) {
                sectionIndexInList = sectionAdapter.getCount() - 1;
            }
            sectionIndexInList += sectionListView.getHeaderViewsCount();
            Runnable scroller = new ParticipatedCafeListWithPostsScrollRunnable(this, sectionIndexInList);
            uiHandler.postDelayed(scroller, delayMillis);
        }
    }

    @Override
    public final void onSelectionChanged() {
        refreshList();
    }

    final void refreshList() {
        ParticipatedCafeListWithPostsLayoutRunnable uiRunnable = new ParticipatedCafeListWithPostsLayoutRunnable(this);
        // Posted rather than run inline, so the relayout happens on the handler's thread after the
        // current callback returns.
        uiHandler.post(uiRunnable);
    }

    @Override
    public void onClickSectionConfirmButton(View view) {

        NstatTracker.trackEvent("cnp_mai", "markasread");

        // Rows are counted from the first adapter item, so a view above that item gives a negative
        // value.
        int currentPos = sectionListView.getPositionForView(view) - sectionListView.getHeaderViewsCount();
        SectionListAdapter adapter = sectionListView.findSectionListAdapter();

        if (adapter == null) {
            CafeLog.error("SectionListAdapter not exist.");
            return;
        }

        long selectedSectionId = 0;

        try {
            // For a negative position, the section comes from the top visible row: that row if it
            // is a Section, otherwise the nearest section above it. If none is found, nothing
            // happens.
            if (currentPos < 0) {
                int topPostition = sectionListView.getFirstVisiblePosition() - sectionListView.getHeaderViewsCount();
                if (adapter.getItem(topPostition) instanceof SectionListView.Section) {
                    SectionListView.Section section = (SectionListView.Section) adapter.getItem(topPostition);
                    selectedSectionId = section.getId();
                } else {
                    SectionListView.Section nearestSectionForTop = adapter.findNearestSectionUpward(topPostition);
                    if (nearestSectionForTop == null) {
                        CafeLog.warn("cannot find nearest section with topPosition");
                        return;
                    } else {
                        selectedSectionId = nearestSectionForTop.getId();
                    }
                }
            } else {
                selectedSectionId = ((SectionListView.Section) adapter.getItem(currentPos)).getId();
            }
        } catch (Exception e) {
            CafeLog.error("Something wrong happened. see the log below.");
            e.printStackTrace();
            return;
        }

        ParticipatedCafeListWithPostsLeaveTask task = new ParticipatedCafeListWithPostsLeaveTask(
                ParticipatedCafeListWithPostsActivity.this, selectedSectionId);
        // Unlike the loading jobs, this job is hosted by the activity itself rather than the root
        // activity.
        AsyncJob job = new AsyncJob((ParticipatedCafeListWithPostsActivity.this), task);
        job.execute();
    }

    private void removeCafe(long cafeId, boolean scroll) {
        int postIndex = cafeInfo.indexOfPost(cafeId);
        if (postIndex >= 0) {
            cafeInfo.removePost(postIndex);
        }

        // Looked up after the post has been removed. The same index is removed from sections and
        // from the strip's children.
        int cafeIndex = cafeInfo.indexOfCafe(cafeId);
        if (cafeIndex >= 0) {
            sections.remove(cafeIndex);
            horizontalScrollView.removeGrandChildAt(cafeIndex);
        }

        // Runs even when nothing was found, and updateListVisibility(false) makes the strip
        // visible.
        sectionAdapter.notifyDataSetChanged();
        horizontalScrollView.updateViewsInLayout();
        updateListVisibility(false);
        // After the removal, the old index points at the next cafe. Example: removing index 2 of 5
        // leaves 4 entries and scrolls to the new index 2. A missing cafe gives -1, which
        // scrollToSectionDelayed ignores.
        if (scroll && sections.size() > cafeIndex) {
            scrollToSectionDelayed(cafeIndex, 10);
        }
    }

    @Override
    protected final void updateLocale() {
        super.updateLocale();
        // Removes at most one section per call, namely the first whose cafe has no post. Returning
        // at once also avoids continuing a for-each over the list that removeCafe has just
        // shortened.
        for (CafeItemSummary cafe : sections) {
            boolean found = false;
            for (CafeWithPostsModel post : cafeInfo.getPosts()) {
                if (cafe.getCafeId() == post.getCafe().getId()) {
                    found = true;
                    break;
                }
            }
                
            if (!found) {
                removeCafe(cafe.getCafeId(), false);
                return;
            }
        }
    }

    @Override
    protected final void menuIntent(final int selectedIndex) {
        super.menuIntent(selectedIndex);
    }

    @Override
    protected final boolean shouldShowProgress() {
        // A null adapter never shows progress.
        return sectionAdapter != null && sectionAdapter.isEmpty();
    }

    @Override
    protected final String getLogSourceName() {
        return "cnp_mai";
    }

    @Override
    protected final String getLogScreenName() {
        return "cnp_fdb";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all four jobs after the superclass teardown.
        cancelTasks(headerTask, refreshTask, isolatedTask, foldedTask);
    }
}
