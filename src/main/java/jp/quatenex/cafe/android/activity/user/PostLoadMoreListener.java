/*
 * Starts paging when the pull-to-refresh list shows its last item: if more data exists, it logs a
 * "viewmore" tracking event, shows the footer and runs a footer-loading UserPostPagingTask on the
 * current post list and tab type.
 */
package jp.quatenex.cafe.android.activity.user;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.PostLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

/**
 * the listener of last item visible - for loading more data
 *
 */
final class PostLoadMoreListener implements OnLastItemVisibleListener {
    private final UserPostActivity activity;

    PostLoadMoreListener(UserPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLastItemVisible() {
        if (activity.refreshableListView.isMoreDataExist()) {
            NstatTracker.trackEvent("prv_mai", "viewmore");
            activity.refreshableListView.showFooterView();
            // The value of activity.loadData() is passed where UserPostPagingTask expects its
            // BaseAdapter, and both target coordinates are zero.
            new AsyncJob(activity.context, new UserPostPagingTask(activity, activity.context,
                    PostLoadingType.FOOTER_LOADING, activity.getCurrentPostList(), activity.loadData(), 0, 0,
                    activity.getPostListType()), true).execute();
        }
    }
}
