/*
 * Handles pull-to-refresh on the posts list. It logs a "refresh" event, sets the last-updated
 * label to the current time formatted with fixed flags, and asks the activity to reload.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.text.format.DateUtils;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import jp.quatenex.android.nstat.event.NstatTracker;

final class ParticipatedCafeListWithPostsRefreshListener implements OnRefreshListener {

	final ParticipatedCafeListWithPostsActivity Owner;

	ParticipatedCafeListWithPostsRefreshListener(final ParticipatedCafeListWithPostsActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
    public final void onRefresh() {
    	Log.d(ParticipatedCafeListWithPostsActivity.TAG, "onHeaderRefresh");

        // Logs the refresh, stamps the last-updated label with the current time and reloads:
        // the activity's hideProgress(0) runs the header loading job silently.
        NstatTracker.trackEvent(Owner.getLogSourceName(), "refresh");

        // The time is formatted by DateUtils with the device's locale and clock settings, so the
        // label text varies between devices.
        Owner.refreshableSectionListView.setLastUpdatedLabel(DateUtils.formatDateTime(Owner.getApplicationContext(),
                                                                    System.currentTimeMillis(),
                                                                    524305));

        Owner.hideProgress(0);
    }	
}
