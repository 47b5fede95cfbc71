package jp.quatenex.cafe.android.util;

/**
 * The upload code's log, written through CafeLog.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String message) {
        CafeLog.debug(message);
    }

    public static void error(String message) {
        CafeLog.error(message);
    }
}
