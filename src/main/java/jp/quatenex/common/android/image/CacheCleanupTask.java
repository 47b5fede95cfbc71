/*
 * Runs one cleanup pass, records whether it finished uninterrupted, then clears the cacher's
 * thread handle under its lock.
 */
package jp.quatenex.common.android.image;

final class CacheCleanupTask implements Runnable {
    final ImageFileCacher fileCacher;

    CacheCleanupTask(ImageFileCacher fileCacher) {
        this.fileCacher = fileCacher;
    }

    public final void run() {
        fileCacher.cleanUpCompleted.set(fileCacher.cleanUpGarbageFiles(fileCacher.maxFiles));
        synchronized (fileCacher.lock) {
            fileCacher.cleanUpThread = null;
        }
    }
}
