/*
 * Runs one background thread per process that fetches notices at intervals while the app is in the
 * foreground. getInstance creates and starts the thread lazily. configure supplies the context and
 * request values, and forceRefresh or wakeUp end the current wait early. Each cycle hands the
 * response to a new NoticeResponseHandler, which fills the static notices and pendingNotices lists
 * that PopupNoticeShowingActivity reads. When no task of the app is running, the thread clears
 * instance and ends, so the next getInstance starts a fresh thread that idles until it is
 * configured.
 */
package jp.quatenex.common.android.popupnotice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.common.android.popupnotice.api.NoticeFetcher;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;

/**
 * This class fetches notices from server and shows them.
 */
public final class PopupNoticeFetcher extends Thread {

  static final String PARAM_LANGUAGE_CODE = "param_language_code";

  private static PopupNoticeFetcher instance = null;

  /**
   * Wait between cycles in milliseconds: 10 minutes by default, or 5 seconds after
   * setShortInterval.
   */
  private static long interval = 10 * 60 * 1000;

  static volatile ArrayList<PopupNoticeData> notices = new ArrayList<PopupNoticeData>();

  static volatile ArrayList<PopupNoticeData> pendingNotices = new ArrayList<PopupNoticeData>();

  static TagLogger logger = new TagLogger("PopupNotice");

  protected static synchronized ArrayList<PopupNoticeData> getNotices() {
    return notices;
  }

  protected static synchronized ArrayList<PopupNoticeData> getPendingNotices() {
    return pendingNotices;
  }

  protected static void setShortInterval() {
    interval = 5 * 1000;
  }

  private String apiUrl;

  private String trackingUrl;

  private String languageCode;

  Context context;

  Class<? extends PopupNoticeShowingActivity> showActivityClass;

  protected final synchronized void configure(Context context, String apiUrl, String languageCode,
      String trackingUrl, Class<? extends PopupNoticeShowingActivity> showActivityClass) {
    this.context = context.getApplicationContext();
    this.apiUrl = apiUrl;
    this.languageCode = languageCode;
    this.trackingUrl = trackingUrl;
    this.showActivityClass = showActivityClass;
  }

  protected static synchronized PopupNoticeFetcher getInstance() {
    if (instance == null) {
      instance = new PopupNoticeFetcher();
      instance.start();
    }
    return instance;
  }

  /**
   * Created on the thread that first calls getInstance; ShowActivityRunnable is posted to it.
   */
  Handler handler = new Handler();

  protected final synchronized void forceRefresh() {
    // The flag makes run skip its next wait and makes the response handler keep all notices, not
    // only the mandatory ones.
    forceFetch = true;
    notifyAll();
  }

  private boolean forceFetch = false;

  protected final synchronized void wakeUp() {
    notifyAll();
  }

  @Override
  public final void run() {
    while (true) {

      synchronized (this) {
        // A set flag skips the wait; otherwise the thread sleeps until the interval passes or a
        // notifyAll arrives.
        if (!forceFetch) {
          try {
            wait(interval);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      synchronized (this) {
        // Before configure has run no work is done, and the loop just waits again.
        if (context == null) {
          continue;
        }

        if (showActivityClass == null) {
          this.forceFetch = false;
          continue;
        }

        // The flag is copied before it is cleared, so this cycle still sees the request while a
        // later forceRefresh can set it again.
        boolean forceFetch = this.forceFetch;
        this.forceFetch = false;

        // stop the thread once no task of this app is running any more
        final ActivityManager activityManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        String packageName = context.getPackageName();
        boolean isRunning = false;

        for (ActivityManager.RunningTaskInfo task : runningTasks) {
          if (task.topActivity.getPackageName().equals(packageName) && task.numRunning > 0) {
            isRunning = true;
            break;
          }
        }

        if (!isRunning) {
          instance = null;
          return;
        }

        // A wakeUp without the force flag also leads to a fetch, but only mandatory notices are
        // kept.
        if (isAppInForeground()) {
          NoticeFetcher.setApiUrl(trackingUrl);
          NoticeFetcher.fetch(new NoticeResponseHandler(this, forceFetch, languageCode),
              apiUrl, languageCode);
          continue;
        }
      }
    }
  }

  final boolean isAppInForeground() {
    ActivityManager activityManager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    String packageName = context.getPackageName();

    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      // startsWith also matches the app's secondary processes, whose names begin with the package
      // name.
      if (appProcess.processName.startsWith(packageName)
          && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        return true;
    }

    return false;
  }

}
