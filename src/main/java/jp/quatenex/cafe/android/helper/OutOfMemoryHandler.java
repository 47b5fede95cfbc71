/*
 * Logs the memory state when the image code reports an OutOfMemoryError, then rethrows that error,
 * or a new one when none was given, so it still propagates.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.image.MemoryStats;
import jp.quatenex.common.android.image.OutOfMemoryListener;

public final class OutOfMemoryHandler implements OutOfMemoryListener {

    @Override
    public final void onOutOfMemory(OutOfMemoryError e) {
        // OOM 로그 자세히 남기기.
        ImageLogger.warn("***** onOutOfMemory *****");

        ImageLogger.warn(MemoryStats.describeAction("onOutOfMemory"));

        if (e != null)
            throw e;
        else
            throw new OutOfMemoryError();

    }
}
