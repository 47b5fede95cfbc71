/*
 * On pull-to-refresh, logs a refresh event under the search log prefix with an "_rst" suffix and
 * then reruns the activity's search, passing true.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;

final class BaseCafeSearchRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BaseCafeSearchActivity activity;

    BaseCafeSearchRefreshListener(BaseCafeSearchActivity activity) {
        this.activity = activity;
    }

    public final void onRefresh() {
        NstatTracker.trackEvent(BaseCafeSearchActivity.getSearchLogPrefix()+"_rst", "refresh");
        activity.search(true);
    }
}
