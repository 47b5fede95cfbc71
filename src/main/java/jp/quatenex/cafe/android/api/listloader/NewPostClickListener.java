/*
 * Handles taps on the new-posts badge: records an "updatelayer" event under the owner's log
 * prefix, then moves the owner's list view selection to position 1.
 */
package jp.quatenex.cafe.android.api.listloader;

import android.view.View;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;

final class NewPostClickListener implements View.OnClickListener{
	final PostListLoader _owner;
	NewPostClickListener(PostListLoader owner)
	{
		_owner = owner;
	}
	@Override
	public final void onClick(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent(_owner.getLogPrefix(), "updatelayer"));
		_owner.listView.getRefreshableView().setSelection(1);
	}
}
