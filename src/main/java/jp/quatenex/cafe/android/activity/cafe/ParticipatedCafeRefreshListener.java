/*
 * Handles pull-to-refresh on the participated-cafe list. It records a refresh event, then, when
 * the model, adapter and list view all exist, runs a header-loading ParticipatedCafeListTask with
 * page 0 as an async job.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;

final class ParticipatedCafeRefreshListener implements OnRefreshListener {

	final ParticipatedCafeListActivity Owner;

	ParticipatedCafeRefreshListener(final ParticipatedCafeListActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override
    public final void onRefresh() {

    	EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_ttb", "refresh"));

        // If any of the three is still null, the refresh event is recorded but no load starts.
        if (Owner.cafeListModel != null && Owner.cafeListAdapter != null && Owner.refreshableListView != null)
        {
            // The job is bound to the parent activity when there is one, as in the load-more
            // listener.
            final Activity hostActivity = (Owner.getParent() != null)
            							? Owner.getParent()
            							: Owner;
            final AsyncJob asyncJob = new AsyncJob(hostActivity, new ParticipatedCafeListTask(Owner, Owner, FilteredLoadingType.HEADER_LOADING,
            		Owner.cafeListModel, Owner.cafeListAdapter, Owner.refreshableListView, 0), true);

            asyncJob.execute();
        }
    }	
}
