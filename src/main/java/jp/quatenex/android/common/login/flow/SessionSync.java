/*
 * Puts a cookie string in a static field that CookieSyncTask reads on success, so construct this
 * before calling start.
 */
package jp.quatenex.android.common.login.flow;

public final class SessionSync {
    static String cookieString;

    public SessionSync(String cookieStr) {
        cookieString = cookieStr;
    }

    public static void start() {
        final CookieSyncTask task = new CookieSyncTask();
        task.execute();
    }

}
