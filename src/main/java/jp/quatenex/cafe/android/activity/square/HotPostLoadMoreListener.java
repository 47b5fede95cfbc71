/*
 * When the last section becomes visible and the list reports more data, logs a viewmore event,
 * shows the footer and starts a footer load of hot posts through HotPostListLoadingCommand.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.CafeLog;

final class HotPostLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final HotPostListActivity activity;

    HotPostLoadMoreListener(HotPostListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLastItemVisible() {
        CafeLog.debug("onFooterRefresh");
        if (activity.refreshableSectionListView.isMoreDataExist()) {
            NstatTracker.trackEvent(activity.getLogSourceName(), "viewmore");
            activity.refreshableSectionListView.showFooterView();

            // The footer task goes into the activity's headerLoadTask field, replacing the
            // reference held there. The activity is passed both as owner and as Context, and sort
            // is 0.
            activity.headerLoadTask = new AsyncJob(activity.getActivity(),
                    new HotPostListLoadingCommand(
                            activity, activity, CafeWithPostsLoadingType.FOOTER_LOADING, activity.cafeInfo,
                            activity.sectionAdapter, activity.refreshableSectionListView, 0),
                    true);
            activity.headerLoadTask.execute();
        }
    }

}
