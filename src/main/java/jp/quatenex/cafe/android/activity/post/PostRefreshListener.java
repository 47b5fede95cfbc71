/*
 * Pull-to-refresh handler that logs a refresh event and marks the activity as loading. It disables
 * the next and previous post buttons only when both exist, cancels running tasks, and then starts
 * the activity's refresh.
 */
package jp.quatenex.cafe.android.activity.post;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;

final class PostRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final PostDetailActivity activity;

    PostRefreshListener(final PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        NstatTracker.trackEvent("pst_mai", "refresh");
        activity.isLoading = true;
        if (activity.nextPostButton != null && activity.previousPostButton != null) {
            activity.nextPostButton.setEnabled(false);
            activity.previousPostButton.setEnabled(false);
        }
        activity.cancelRunningTasks();
        activity.onRefresh();
    }
}
