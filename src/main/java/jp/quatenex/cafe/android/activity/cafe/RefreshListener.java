/*
 * Pull-to-refresh listener whose only action is to call updateLocale on the owning
 * CafePostListActivity; it neither logs nor reloads posts itself.
 */
package jp.quatenex.cafe.android.activity.cafe;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener
    implements PullToRefreshBase.OnRefreshListener {

    final CafePostListActivity activity;

    RefreshListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onRefresh() {
        activity.updateLocale();
    }

}
