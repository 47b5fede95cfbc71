/*
 * AsyncJob tied to the spot activity whose cancellation records an analytics event with the tags
 * below before the base cancellation handling runs.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.content.Context;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class LocationSearchTask extends AsyncJob {
    final SpotMapAttachActivity activity;

    LocationSearchTask(SpotMapAttachActivity activity, Context caller, TaskListener handler) {
        super(caller, handler);
        this.activity = activity;
    }

    @Override
    protected final void onCancelled() {
        // The event uses the application context from AppContext rather than the activity, and is
        // recorded first so it is logged before super.onCancelled does its work.
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("wmp_mai", "cancelsearch"));
        super.onCancelled();
    }
}
