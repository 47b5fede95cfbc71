/*
 * On pull-to-refresh, logs and tracks a refresh event, stamps the list's last-updated label with
 * the current date and time, and calls the activity's hideProgress with 0. This method starts no
 * load itself.
 */
package jp.quatenex.cafe.android.activity.square;

import android.text.format.DateUtils;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;

final class HotPostRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final HotPostListActivity activity;
    
    HotPostRefreshListener(HotPostListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onRefresh() {
        Log.d(HotPostListActivity.CLASS_NAME, "onHeaderRefresh");
        NstatTracker.trackEvent(activity.getLogSourceName(), "refresh");
        // The flags combine time and date in one label, with names abbreviated.
        activity.refreshableSectionListView.setLastUpdatedLabel(DateUtils.formatDateTime(
                activity.getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL));
        activity.hideProgress(0);
    }

}
