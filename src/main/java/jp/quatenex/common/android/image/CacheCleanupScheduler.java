/*
 * Runs through ImageFileCacher's Handler after ten quiet seconds. It always starts a thread that
 * saves the index.
 */
package jp.quatenex.common.android.image;

final class CacheCleanupScheduler implements Runnable {
    final ImageFileCacher fileCacher;

    CacheCleanupScheduler(ImageFileCacher fileCacher) {
        this.fileCacher = fileCacher;
    }

    public final void run() {
        fileCacher.startSaveThread();
        // Cleanup starts only if it is enabled and no earlier pass has finished; cleanUpCompleted
        // is checked under the lock that cancelCleanUp also takes.
        if (fileCacher.cleanUpEnabled) {
            synchronized (fileCacher.lock) {
                if (!fileCacher.cleanUpCompleted.get()) {
                    fileCacher.cleanUpThread = new Thread(new CacheCleanupTask(fileCacher));
                    fileCacher.cleanUpThread.start();
                }
            }
        }
    }
}
