/*
 * When the list scrolls to its last item and more data exists, logs a "viewmore" event, shows the
 * footer and starts a footer load of the next batch of cafes with posts.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.CafeLog;

final class NewPostLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final NewPostListActivity activity;

    NewPostLastItemListener(NewPostListActivity activity) {
        this.activity = activity;
    }

    public final void onLastItemVisible() {
        CafeLog.debug("onFooterRefresh");
        if (activity.refreshableSectionListView.isMoreDataExist()) {
            NstatTracker.trackEvent(activity.getLogSourceName(), "viewmore");
            activity.refreshableSectionListView.showFooterView();
            // The job is kept in activity.moreTask. The load task reuses the activity's cafeInfo,
            // sectionAdapter and list view, so its results go into the same model and list; page
            // index 0 is passed.
            activity.moreTask = new AsyncJob(activity.getActivity(), new NewPostListLoadTask(activity, activity,
                    CafeWithPostsLoadingType.FOOTER_LOADING, activity.cafeInfo, activity.sectionAdapter, activity.refreshableSectionListView, 0), true);
            activity.moreTask.execute();
        }
    }
}
