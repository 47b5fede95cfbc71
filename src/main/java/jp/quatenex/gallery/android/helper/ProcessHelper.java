/*
 * Answers process questions through ActivityManager's running-process list, using the Context that
 * setContext stores, which must be set before any call. The static foreground check gates toasts
 * elsewhere, while the instance methods either map the calling process, found by pid, to a
 * ProcessType, or force-kill a named process unless it is foreground or visible.
 */
package jp.quatenex.gallery.android.helper;

import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import jp.quatenex.android.common.exception.AssertionException;

public class ProcessHelper {
    static Context context;

    public static void setContext(Context context) {
        ProcessHelper.context = context;
    }

    /**
     * Returns true if any process whose name contains the package name is foreground or visible.
     * It returns false if such processes exist but none is, and true when nothing matches, since
     * result starts true.
     */
    public static boolean isForeground() {
        boolean result = true;
        ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo appPro : actMgr.getRunningAppProcesses()) {
            if (appPro.processName.contains(context.getPackageName())) {
                result = appPro.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appPro.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    public void killBackgroundProcess(String processName) {
        AssertionException.checkNotNull(context);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcessList) {
            // This is a substring match: only the first matching process is considered, and the
            // loop stops there even when that process is left running.
            if (appProcess.processName.indexOf(processName) >= 0) {
                if (isForeground(appProcess) == false) {
                    // not foreground process -> force close
                    android.os.Process.killProcess(appProcess.pid);
                }
                break;
            }
        }
    }

    private boolean isForeground(RunningAppProcessInfo appProcess) {
        if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        } else if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return true;
        }
        return false;
    }

    public void killProcessSafely(ProcessType processType) {
        // For MAIN the search text is ":gallery", which matches, for example, a package name
        // followed by that suffix.
        killBackgroundProcess(processType.getName());
    }

    public boolean isUIProcess() {
        return getProcessType().equals(ProcessType.MAIN);
    }

    public boolean isMainProcess() {
        return getProcessType().equals(ProcessType.MAIN);
    }

    public ProcessType getProcessType() {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo processInfo : mActivityManager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return ProcessType.getProcessType(processInfo.processName);
            }
        }
        // Reached when this process's own pid is missing from the list.
        return ProcessType.UNKNOWN;
    }
}
