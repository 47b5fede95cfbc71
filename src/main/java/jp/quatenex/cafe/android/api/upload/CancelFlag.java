/*
 * Volatile cancel flag that a MediaTask sets from cancel and that its loading code reads, possibly
 * on another thread.
 */
package jp.quatenex.cafe.android.api.upload;

import jp.quatenex.cafe.android.obs.net.CancelCheck;

final class CancelFlag implements CancelCheck {

	final MediaTask owner;
	volatile boolean cancelled;

	CancelFlag(MediaTask owner) {
		this.owner = owner;
		this.cancelled = false;
	}

	@Override
	public final boolean isCancelled() {
		return cancelled;
	}
}
