/*
 * Out-of-memory listener that logs a warning with memory statistics and then always throws: the
 * given error if there is one, or else a new OutOfMemoryError. onOutOfMemory therefore never
 * returns normally.
 */
package jp.quatenex.gallery.android.helper;

import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.MemoryStats;
import jp.quatenex.common.android.image.OutOfMemoryListener;

public class OnOutOfMemoryListenerImpl implements OutOfMemoryListener {

	@Override
	public void onOutOfMemory(OutOfMemoryError error) {
		ImageLogger.warn("***** onOutOfMemory *****");
		ImageLogger.warn(MemoryStats.describeAction("onOutOfMemory"));

		// Rethrowing the same error keeps its original stack trace for the caller.
		if (error != null) {
			throw error;
		}

		throw new OutOfMemoryError();
	}
}
