/*
 * On pull-to-refresh, calls the activity's loadData, then starts a header load from page index 0
 * on the shared model, adapter and list view. The job is stored in activity.loadTask, so the
 * activity keeps a handle to it.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class RecommendCafeRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final RecommendCafeListActivity activity;

    RecommendCafeRefreshListener(RecommendCafeListActivity activity) {
        this.activity = activity;
    }

    public final void onRefresh() {
        activity.loadData();
        activity.loadTask = new AsyncJob(activity.context, new RecommendCafeLoadTask(activity, activity.context,
                FilteredLoadingType.HEADER_LOADING, activity.listModel, activity.adapter, activity.refreshableListView, 0), true);
        activity.loadTask.execute();
    }
}
