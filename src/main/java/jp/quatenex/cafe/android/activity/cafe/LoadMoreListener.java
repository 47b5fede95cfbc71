/*
 * Last-item listener for the pull-to-refresh post list that loads the next page when the user
 * reaches the bottom. If more data exists, it logs a viewmore event, shows the footer and starts a
 * footer-loading task that matches the activity's mode: search results or the normal post list.
 * The started job is stored in activity.pendingTask, replacing any earlier reference.
 */
package jp.quatenex.cafe.android.activity.cafe;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.android.api.listloader.PostLoadingType;
import jp.quatenex.cafe.android.api.listloader.SearchPostLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class LoadMoreListener
    implements PullToRefreshBase.OnLastItemVisibleListener {

    final CafePostListActivity activity;

    LoadMoreListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onLastItemVisible() {
        // Without more data nothing happens: no event is logged and the footer is not shown.
        if (activity.postRefreshableView.isMoreDataExist()) {
            EventCollector.recordEvent(AppContext.getInstance().getContext(),
                                       new LogEvent("caf_mai", "viewmore"));
            activity.postRefreshableView.showFooterView();
            // isSearching decides which list, adapter and loader are extended; both tasks write
            // into the shared postRefreshableView.
            if (activity.isSearching) {
                // FOOTER_LOADING selects the append-at-footer loading type. The activity fills
                // both of the first two arguments, and the job is created with true.
                activity.pendingTask = new AsyncJob(activity, new SearchPostListTask(activity,
                                                                                     activity,
                                                                                     SearchPostLoadingType.FOOTER_LOADING,
                                                                                     activity.searchPostList,
                                                                                     activity.searchPostAdapter,
                                                                                     activity.postRefreshableView),
                                                    true);
                activity.pendingTask.execute();
            } else {
                // The normal list also receives postLoadCallback, which the search task does not
                // take.
                activity.pendingTask = new AsyncJob(activity, new PostListRefreshTask(activity,
                                                                                     activity,
                                                                                     PostLoadingType.FOOTER_LOADING,
                                                                                     activity.postList,
                                                                                     activity.postListAdapter,
                                                                                     activity.postRefreshableView,
                                                                                     0,
                                                                                     activity.postLoadCallback),
                                                    true);
                activity.pendingTask.execute();
            }
        }
    }

}
