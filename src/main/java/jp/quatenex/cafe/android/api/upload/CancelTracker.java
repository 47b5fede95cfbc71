/*
 * Cancel check that also records why it was cancelled. throwIfCancelled raises
 * ObsCancelledException carrying the reason's name, but only for a CancelTracker; any other
 * CancelCheck passes through without being checked.
 */
package jp.quatenex.cafe.android.api.upload;

import jp.quatenex.cafe.android.obs.net.CancelCheck;
import jp.quatenex.cafe.android.obs.net.ObsCancelledException;

public final class CancelTracker implements CancelCheck {

	volatile boolean cancelled = false;
	/**
	 * Stays UNKNOWN until cancelWith is called.
	 */
	CancelReason reason = CancelReason.UNKNOWN;

	public final void cancelWith(CancelReason reason) {
		this.cancelled = true;
		this.reason = reason;
	}

	@Override
	public final boolean isCancelled() {
		return cancelled;
	}

	public static void throwIfCancelled(CancelCheck flag) throws ObsCancelledException {
		if (flag instanceof CancelTracker) {
			CancelTracker tracker = (CancelTracker)flag;
			if (tracker.cancelled) {
				throw new ObsCancelledException(tracker.reason.name());
			}
		}
	}
}
