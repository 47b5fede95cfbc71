/*
 * Pull-to-refresh listener that logs a refresh event and then reloads the list on screen: search
 * results while isSearching, otherwise the whole cafe.
 */
package jp.quatenex.cafe.android.activity.cafe;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;

final class PullRefreshListener
    implements PullToRefreshBase.OnRefreshListener {

    final CafePostListActivity activity;

    PullRefreshListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onRefresh() {
        EventCollector.recordEvent(AppContext.getInstance().getContext(),
                                   new LogEvent("caf_mai", "refresh"));
        // The event is logged before the mode check, so a refresh is counted on both paths.
        if (activity.isSearching) {
            activity.loadSearchPosts();
        } else {
            activity.loadCafe();
        }
    }

}
