package jp.quatenex.android.common.login.util;

import jp.quatenex.android.nstat.event.NstatTracker;

/**
 * Records the clicks of the login screens as tracking events (page code, action code).
 */
public final class ActionLogger {

    private ActionLogger() {
    }

    public static void logAction(String page, String action) {
        NstatTracker.trackEvent(page, action);
    }

    public static void log(String page, String action) {
        logAction(page, action);
    }

    public static void sendEvent(String page, String action) {
        logAction(page, action);
    }
}
