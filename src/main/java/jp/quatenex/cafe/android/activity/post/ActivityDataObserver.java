/*
 * Refreshes the write screen's attachment views when an observed data set reports a change, but
 * only if the notification arrives on the main thread.
 */
package jp.quatenex.cafe.android.activity.post;

import android.database.DataSetObserver;
import android.os.Looper;

final class ActivityDataObserver extends DataSetObserver {

   	final WritePostActivity activity;

	ActivityDataObserver(WritePostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		// views may only be touched from the main thread
		if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			activity.refreshAttachmentViews();
		}
	}

	@Override
	public final void onInvalidated() {
		super.onInvalidated();
	}

}
