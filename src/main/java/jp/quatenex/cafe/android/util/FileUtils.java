/*
 * Provides file helpers: locating or creating the "cafe+" directory under external storage,
 * deleting a file tree depth-first, and copying one stream into another in 16 KB chunks while
 * polling a cancel check. The copy owns both streams and closes them however it ends: on success,
 * on an I/O error or on cancellation.
 */
package jp.quatenex.cafe.android.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.quatenex.cafe.android.exception.AppException;
import jp.quatenex.cafe.android.obs.net.CancelCheck;
import jp.quatenex.cafe.android.obs.net.ObsClient;
import jp.quatenex.cafe.android.obs.net.ObsCancelledException;

public final class FileUtils {

    public static final File getCafeDirectory() throws AppException {
        File dir = new File(Environment.getExternalStorageDirectory(), "cafe+");
        if (!dir.exists()) {
            if (!dir.exists()) {
                // mkdir creates only the last path level, so it fails if the external storage root
                // is missing; that failure becomes an AppException.
                if (dir.mkdir() == false) {
                    throw new AppException("failed mkdir.(path = " + dir.getAbsolutePath() + ")");
                }
            }
            if (!dir.isDirectory()) {
                throw new AppException("failed mkdir. exists file.(path = " + dir.getAbsolutePath() + ")");
            }
        }
        return dir;
    }

    public static final void deleteRecursively(File file) {
        if (file != null) {
            // Children go first because File.delete does not remove a non-empty directory; delete
            // results are ignored, so leftovers go unreported.
            if (file.isDirectory() && file.listFiles() != null) {
                for (File child : file.listFiles()) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream, CancelCheck cancelCheck) throws ObsCancelledException
    {
        try {
            byte[] buffer = new byte[16*1024];
            for (;;) {
                int ret = inputStream.read(buffer);
                if (ret == -1) {
                    break;
                }
                // A zero-byte read writes nothing but still polls for cancellation.
                if (ret > 0) {
                    outputStream.write(buffer, 0, ret);
                }
                // Cancellation is checked only after each chunk is written, so a cancel request
                // takes effect at the next chunk boundary.
                ObsClient.throwIfCancelled(cancelCheck);
            }
        }
        catch (IOException e) {
            throw rethrow(e);
        }
        finally {
            try {
                inputStream.close();
            }
            catch (Exception e) {
                // ignore
            }
            try {
                outputStream.close();
            }
            catch (Exception e) {
                // ignore
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable propagates
        // unchanged and this method never returns normally.
        throw (T) thrown;
    }
}
