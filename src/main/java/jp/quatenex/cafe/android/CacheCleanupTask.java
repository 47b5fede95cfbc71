/*
 * Performs the exit-time cleanup on the thread that CafeApplication.cleanupOnExit starts. It saves
 * the indexes of three image cachers, empties the temp directory and the external cache directory,
 * and then, after a pause, terminates background processes in the MAIN scope. It relies on
 * CafeApplication's static instance, cacheFactory and rootTaskManager, all of which are set up in
 * onCreate.
 */
package jp.quatenex.cafe.android;

import android.os.Environment;
import android.os.SystemClock;

import java.io.File;

import jp.quatenex.cafe.android.helper.ProcessScope;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.android.image.ImageFileCacher;

final class CacheCleanupTask implements Runnable {
    final boolean delayedTermination = true;

    @Override
    public final void run() {
        CafeLog.info("=== CafeApplication.onTerminated begin ===");
        // Saves the index of the ImageFileCacher found by type first, then the two cachers looked
        // up by name.
        CafeApplication.cacheFactory.getBean(ImageFileCacher.class).saveIndex();
        CafeApplication.cacheFactory.getBean(
                "bigImageFileCacher", ImageFileCacher.class).saveIndex();
        CafeApplication.cacheFactory.getBean(
                "ImageFileCacher", ImageFileCacher.class).saveIndex();

        CafeApplication.clearTempFiles();

        String cacheDir = String.format("%s/Android/data/%s/%s/",
                Environment.getExternalStorageDirectory().getAbsolutePath(), CafeApplication.instance.getPackageName(), "cache");
        if (new File(cacheDir).exists()) {
            // deleteContents removes only direct entries, and a directory with children cannot be
            // deleted. So the three subfolders are emptied first, and the last call can then
            // remove them as entries of cacheDir.
            CafeApplication.deleteContents(new File(cacheDir+"/big"));
            CafeApplication.deleteContents(new File(cacheDir+"/default"));
            CafeApplication.deleteContents(new File(cacheDir+"/profile"));

            CafeApplication.deleteContents(new File(cacheDir));
        }

        // delayedTermination is always true, so the pause and the termination always run.
        if (delayedTermination) {
            // Blocks this worker thread for 3000 ms before any process is terminated.
            SystemClock.sleep(3000);
            CafeLog.info("== root task termination begin ===");
            CafeApplication.rootTaskManager.terminateBackgroundProcesses(ProcessScope.MAIN);
            CafeLog.info("== root task termination end ===");
        }
        CafeLog.info("=== CafeApplication.onTerminated end === ");
    }
}
