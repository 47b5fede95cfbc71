/*
 * Inspects and stops this app's processes through ActivityManager. setContext must be called
 * first, because both methods read the static context. isAppInForeground scans running processes
 * whose names contain the package name. terminateBackgroundProcesses kills a ProcessScope's
 * process only while it is neither foreground nor visible: by pid on old API levels, and through
 * killBackgroundProcesses on newer ones.
 */
package jp.quatenex.cafe.android.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.android.util.CafeLog;

public final class ProcessManager {

    static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static boolean isAppInForeground() {
        // Starts true, so with no matching process the app counts as foreground. Each match
        // overwrites the result, and the loop stops at the first one that is foreground (100) or
        // visible (200); a single matching process at any other importance gives false.
        boolean result = true;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> l = manager.getRunningAppProcesses();
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : l) {
            if (info.processName.contains(packageName)) {
                result = (info.importance == 100) || (info.importance == 200);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    public static void terminateBackgroundProcesses(ProcessScope scope) {
        // kill the scope's process while it is in the background
        if (Build.VERSION.SDK_INT <= 7) {
            String processName = scope.processName;

            AssertionException.checkNotNull(context);

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {

                // The running process name serves as the pattern tested against the scope's name;
                // non-matching processes are skipped.
                if (!processName.matches(info.processName)) {
                    continue;
                }

                CafeLog.debug(String.format("process info -> name : %s,  importance : %d", info.processName, info.importance));

                if ((info.importance == 100) || (info.importance == 200)) {
                    // foreground or visible: keep it
                } else {
                    CafeLog.debug("kill background process : " + info.processName);
                    android.os.Process.killProcess(info.pid);
                    // Stops after the first kill.
                    break;
                }
            }

        } else {
            // On newer levels only the MAIN scope is handled; other scopes are left running.
            if (scope.equals(ProcessScope.MAIN)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(scope.processName);
            }
        }
    }
}
