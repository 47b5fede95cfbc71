/*
 * Sets up the app process. onCreate hands the application context to many static helpers in every
 * process. Only in the process named exactly "jp.quatenex.cafe" does it also configure image
 * caching, analytics, login, crash reporting, network monitoring and the cache directory. The
 * static instance, rootTaskManager and cacheFactory are shared with CacheCleanupTask, which
 * cleanupOnExit runs on a new thread. A low-storage check runs first and only shows an error;
 * startup continues either way.
 */
package jp.quatenex.cafe.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.logging.Level;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.crashreport.CrashHandler;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.dialog.CafeToast;
import jp.quatenex.cafe.android.helper.ActivityStack;
import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.ImageCacheConfigurer;
import jp.quatenex.cafe.android.helper.ProcessManager;
import jp.quatenex.cafe.android.receiver.NetworkConnectivityReceiver;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.util.ShortcutHelper;
import jp.quatenex.cafe.android.util.TextFormatUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.image.CacheDirectories;
import jp.quatenex.common.android.image.ImageLogger;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.service.AlarmScheduler;
import jp.quatenex.common.android.service.PollingSettings;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.line.android.sdk.ServerStage;

public class CafeApplication extends Application {

    /**
     * Assigned before anything else in onCreate; CacheCleanupTask reads its package name to build
     * the external cache path.
     */
    static Context instance;
    static ProcessManager rootTaskManager = new ProcessManager();
    /**
     * Shared bean container: onCreate registers ActivityStack in it, and CacheCleanupTask fetches
     * the image cachers from it.
     */
    static BeanContainer cacheFactory = BeanContainerImpl.getInstance();
    ImageCacheConfigurer startupHelper = new ImageCacheConfigurer();

    @Override
    public void onCreate() {
        // XXX create static context before anything else when we can
        instance = this;

        // Runs before the helper setup below and passes this context straight to
        // ErrorDisplay.showError.
        storageSpaceErrorCheck();

        SimpleHttpClient.initUserAgent(this);
        AppContextHolder.getInstance().setContext(this);
        CafeToast.init(this);
        TimeFormatter.setAppContext(this);
        GraphicUtils.setContext(this);
        PollingSettings.initialize(this);
        TextFormatUtils.setContext(this);

        CacheDirectories.init(this);
        ProcessManager.setContext(this);
        ErrorDisplay.setContext(this);
        AlarmScheduler.setContext(this);
        DataCache.getInstance().open(this);
        DisplayUtils.initDensity(this);
        ShortcutHelper.setContext(this);

        AppContext.getInstance().init(this);

        // Any other process of the app stops after the shared context setup above and skips this
        // whole block.
        if (isMainProcess()) {
            startupHelper.configure(this);

            cacheFactory.putNewBean(ActivityStack.class);

            CafeLog.debug("CafeApplication.init");

            // NStat initialize
            NstatTracker.initialize(this, LogEvent.DEFAULT);

            // LoginBase initialize
            LoginHelper.showError(this, "androidapp.cafe");

            LoginConfig.setContext(this);
            // The login locale follows the user's display language; onConfigurationChanged applies
            // it again when the configuration changes.
            LoginConfig.setLocale(UserPreferences.getDisplayLanguage().getLocale());
            LoginConfig.setServiceInfo(NstatTracker.getEventFactory());
            LoginConfig.setAppConfig(NstatTracker.getSessionProvider());
            LoginConfig.setClientId("YOUR_LINE_CHANNEL_ID");
            LoginConfig.setClientSecret("line.YOUR_LINE_CHANNEL_ID");
            LoginConfig.setLineServerMode(ServerStage.REAL);

            // Copies the phase and debug flag loaded from properties into DebugConfig, before
            // CrashHandler reads the phase back.
            DebugConfig.setPhase(AppConfig.appPhase);
            DebugConfig.setDebug(AppConfig.debug);

            ImageLogger.setLevel(Level.OFF);

            CrashHandler.install(this, "cafe-android", DebugConfig.getPhase());

            NetworkConnectivityReceiver.init();
            NetworkConnectivityReceiver.register();

            Runtime runtime = Runtime.getRuntime();

            CafeLog.debug("Device brand: " + Build.BRAND);
            CafeLog.debug("Device name: " + Build.DEVICE);
            CafeLog.debug("Device identifier: " + Build.ID);
            CafeLog.debug("Device manufacturer: " + Build.MANUFACTURER);
            CafeLog.debug("Device model: " + Build.MODEL);
            CafeLog.debug("Device product: " + Build.PRODUCT);
            CafeLog.debug("Device version release: " + Build.VERSION.RELEASE);
            CafeLog.debug("Device version incremental: " + Build.VERSION.INCREMENTAL);
            CafeLog.debug("Device SDK Version: " + Build.VERSION.SDK_INT);

            CafeLog.debug("Programme total memory: " + runtime.totalMemory() + " / VM Max memory: "
                    + runtime.maxMemory());
            CafeLog.debug("Determined memory size model: " + AppConfig.memoryTier);

            // Creates the cache directory and its parents if missing; a failure is only logged,
            // and startup carries on.
            File file = new File(CacheDirectories.getCacheDir().getAbsolutePath());
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    CafeLog.error("Cannot create temp file!! Check manifest permissions and system security settings!");
                }
                else {
                    CafeLog.info("Created temporary directory " + file);
                }
            }

        }

        // The base class onCreate runs last, after all of the setup above.
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    
    /**
     * Requests finalization and a collection, logging native heap free and total before and after.
     * System.gc is only a request, so the two readings may match.
     */
    public static void forceGc() {
        CafeLog.warn("Demands system to execute GC explicitly - " + Debug.getNativeHeapFreeSize()
            + " free / " + Debug.getNativeHeapSize() + " total");
        System.runFinalization();
        System.gc();
        CafeLog.warn("After GC request - " + Debug.getNativeHeapFreeSize()
            + " free / " + Debug.getNativeHeapSize() + " total");
    }

    /**
     * Unregisters the connectivity receiver on the calling thread, then starts a new thread
     * running CacheCleanupTask and returns without waiting for it.
     */
    public static void cleanupOnExit() {
        NetworkConnectivityReceiver.init();
        NetworkConnectivityReceiver.unregister();
        Thread cleanupThread = new Thread(new CacheCleanupTask());
        cleanupThread.start();
    }

    /**
     * Deletes each direct entry of the cache directory except ".nomedia", which is kept.
     * File.delete returns false for a non-empty subdirectory, so such a folder stays. A missing or
     * empty directory is left untouched.
     */
    public static void clearTempFiles() {
        if (CacheDirectories.getCacheDir().exists()) {
            String[] list = CacheDirectories.getCacheDir().list();
            if (list != null && list.length > 0) {
                File f;
                String dir = CacheDirectories.getCacheDir().getAbsolutePath();
                for (String entry : list) {
                    f = new File(dir + "/" + entry);
                    if (!".nomedia".equals(f.getName())) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * One-level deletion like clearTempFiles, but with no ".nomedia" exception. The directory
     * itself is kept, non-empty subdirectories survive, and a missing or empty directory is a
     * no-op.
     */
    static void deleteContents(File file) {
        if (file.exists()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                File f;
                String dir = file.getAbsolutePath();
                for (String entry : list) {
                    f = new File(dir + "/" + entry);
                    f.delete();
                }
            }
        }
    }

    /* check if current process is main cafe+ process */
    private boolean isMainProcess() {
        // True only when a running process has this pid and exactly the name "jp.quatenex.cafe". Any
        // other name gives false.
        ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
        boolean isMain = false;

        // Scans the running processes reported by ActivityManager and stops at the first one
        // matching both pid and name.
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid() &&
                    process.processName.equals("jp.quatenex.cafe")) {
                isMain = true;
                break;
            }
        }

        return isMain;
    }

    private void storageSpaceErrorCheck() {
        // Check whether if external storage has less than a certain size of free space to proceed
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // calculate free space
                StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                // Free bytes are available blocks times block size; unboxing makes this a long
                // multiplication, so it cannot overflow int. Example: 10,000 blocks × 4096 bytes =
                // 40,960,000, which is below 41,943,040 (40 × 1024 × 1024), so the error is shown.
                Long freespace = Long.valueOf(stats.getAvailableBlocks()) * Long.valueOf(stats.getBlockSize());

                // if free space is less than 40MB, show error
                if (freespace < 41943040L) {
                    ErrorDisplay.showError(this, R.string.g1_insufficient_disc_space);
                    // just show error, but continue to launch application
                }
            } catch (Exception e) {
                // Any failure while measuring is printed and ignored, so the launch goes on.
                e.printStackTrace();
            }
        }
    }

     // Refresh the login locale when the configuration changes
     @Override
     public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);

         // Only the main process configured LoginConfig, so only that process refreshes its
         // locale.
         if (isMainProcess())
             LoginConfig.setLocale(UserPreferences.getDisplayLanguage().getLocale());
     }

}
