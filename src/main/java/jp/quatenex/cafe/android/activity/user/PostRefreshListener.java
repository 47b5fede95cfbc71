/*
 * Handles a pull-to-refresh gesture by logging a "refresh" tracking event and then calling
 * loadActivityCafes on the activity, so a pull reloads from the cafe list onward.
 */
package jp.quatenex.cafe.android.activity.user;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import jp.quatenex.android.nstat.event.NstatTracker;

final class PostRefreshListener implements OnRefreshListener {
    private final UserPostActivity activity;

    PostRefreshListener(UserPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        NstatTracker.trackEvent("prv_mai", "refresh");
        activity.loadActivityCafes();
    }
}
