/*
 * Sets up app-wide static state when the process starts and ends the process on request. onCreate
 * passes the application to init, which stores the context in a static field and runs the utility
 * setup. That setup gives helpers the context, fills the image downloader, and puts a shared Toast
 * and an empty selection set into the shared bean container. onTerminated later reads the two
 * image file cachers from that same container, so they must be held there under those keys by
 * then.
 */
package jp.quatenex.gallery.android;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.common.android.image.CacheDirectories;
import jp.quatenex.common.android.image.ImageFileCacher;
import jp.quatenex.gallery.android.helper.ImageDownloaderInitializer;
import jp.quatenex.gallery.android.helper.ProcessHelper;
import jp.quatenex.gallery.android.helper.ProcessType;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.DateUtils;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.PreferenceUtils;

public class GalleryApplication extends Application {
    /**
     * Pause in milliseconds between saving the cache indexes and killing the process.
     */
    static final int TERMINATION_DELAY = 1000;

    /**
     * Stays null until init runs, and getAppContext returns it as it is.
     */
    static Context context;

    static ImageDownloaderInitializer initializer = new ImageDownloaderInitializer();

    static ProcessHelper processHelper = new ProcessHelper();

    static BeanContainer container = BeanContainerImpl.getInstance();

    public GalleryApplication() {
        super();
    }

    @Override
    public void onCreate() {
        init(this);
        super.onCreate();
    }

    /**
     * Public, so it can be called with another Context. Each call replaces the stored context and
     * runs setup again, while putBeanIfAbsent keeps beans from an earlier call.
     */
    public static void init(Context context) {
        GalleryApplication.context = context;

        initUtility(context);
    }

    private static void initUtility(Context context) {
        // All steps share one catch-all, so an exception in any step skips every step after it
        // and is rethrown. Keep prerequisites such as CacheDirectories.init first.
        try {
            CacheDirectories.init(GalleryApplication.context);

            ProcessHelper.setContext(GalleryApplication.context);
            ToastHelper.setContext(GalleryApplication.context);
            ImageUtil.setContext(GalleryApplication.context);
            DateUtils.setContext(GalleryApplication.context);
            PreferenceUtils.setContext(GalleryApplication.context);

            initializer.populateImageDownloader(GalleryApplication.context);
            container.putBeanIfAbsent(Toast.class, Toast.makeText(GalleryApplication.context, "", Toast.LENGTH_SHORT));

            container.putBeanIfAbsent(GalleryConstFields.KEY_SELECTED_ITEMS, new MediaSet());
        } catch (Throwable e) {
            // Catching Throwable means Errors as well as exceptions end up wrapped in this
            // RuntimeException.
            throw new RuntimeException("Application initialization failed", e);
        }
    }

    public static boolean isExternalAvailable() {
      // A read-only mount reports a different state string, so this returns false for it.
      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void onTerminated() {
        // The work runs on a new thread, so this returns at once. If either saveIndex throws, that
        // thread ends and the process is not killed.
        new Thread(new Runnable() {

            public void run() {

                container.getBean(GalleryConstFields.IMAGE_FILE_CACHER, ImageFileCacher.class).saveIndex();
                container.getBean(GalleryConstFields.BIG_IMAGE_FILE_CACHER, ImageFileCacher.class).saveIndex();

                SystemClock.sleep(TERMINATION_DELAY);

                processHelper.killProcessSafely(ProcessType.MAIN);
            }
        }).start();
    }

    public static Context getAppContext() {
        return context;
    }
}
