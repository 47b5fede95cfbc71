/*
 * When the last item becomes visible and the list reports more data, logs "viewmore" under the
 * banner log prefix plus "_lst". It then shows the footer and runs a footer load that fetches the
 * next cursor page into the shared list model.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class RecommendCafeLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final RecommendCafeListActivity activity;

    RecommendCafeLastItemListener(RecommendCafeListActivity activity) {
        this.activity = activity;
    }

    public final void onLastItemVisible() {
        if (activity.refreshableListView.isMoreDataExist()) {
            NstatTracker.trackEvent(RecommendCafeListActivity.getBannerLogPrefix() + "_lst", "viewmore");
            activity.refreshableListView.showFooterView();
            // Unlike the refresh listener, this job is not kept on the activity.
            new AsyncJob(activity.context, new RecommendCafeLoadTask(activity, activity.context,
                    FilteredLoadingType.FOOTER_LOADING, activity.listModel, activity.adapter, activity.refreshableListView), true).execute();
        }
    }
}
