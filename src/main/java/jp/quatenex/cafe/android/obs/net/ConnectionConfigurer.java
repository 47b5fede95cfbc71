package jp.quatenex.cafe.android.obs.net;

import java.net.HttpURLConnection;

/**
 * The settings every connection of the app to its servers gets: redirects followed, no caching.
 */
public final class ConnectionConfigurer {

    private ConnectionConfigurer() {
    }

    public static void configure(HttpURLConnection connection) {
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
    }
}
