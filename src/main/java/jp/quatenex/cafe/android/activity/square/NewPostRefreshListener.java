/*
 * On pull-to-refresh, logs the event and stamps the list header with the current date and time in
 * abbreviated form. It then calls the activity's hideProgress with 0; this listener starts no load
 * itself.
 */
package jp.quatenex.cafe.android.activity.square;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.util.CafeLog;

final class NewPostRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final NewPostListActivity activity;

    NewPostRefreshListener(NewPostListActivity activity) {
        this.activity = activity;
    }

    public final void onRefresh() {
        CafeLog.debug("onHeaderRefresh");
        NstatTracker.trackEvent(activity.getLogSourceName(), "refresh");
        activity.refreshableSectionListView.setLastUpdatedLabel(
                DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        activity.hideProgress(0);
    }
}
