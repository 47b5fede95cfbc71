package jp.quatenex.cafe.android.obs.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.common.android.image.url.CookieHelper;

/**
 * Signs the OBS requests in as the user: the login cookies and the app's user agent go on the
 * upload socket's headers and on the object-info connection.
 */
final class ObsConnectionHelper {

    private ObsConnectionHelper() {
    }

    static void writeExtraHeaders(OutputStream os) throws IOException {
        os.write(("Cookie: " + CookieHelper.buildCookieHeader() + "\r\n").getBytes("US-ASCII"));
        if (SimpleHttpClient.userAgent != null) {
            os.write(("User-Agent: " + SimpleHttpClient.userAgent + "\r\n").getBytes("US-ASCII"));
        }
    }

    static void configureConnection(HttpURLConnection connection) {
        ConnectionConfigurer.configure(connection);
        CookieHelper.applyHeaders(connection);
    }
}
