/*
 * Builds a Cookie header from the login cookie store and sets it, with the shared User-Agent, on a
 * URLConnection.
 */
package jp.quatenex.common.android.image.url;

import java.net.URLConnection;
import java.util.List;

import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.cookie.Cookie;

public final class CookieHelper {
    public static void applyHeaders(URLConnection connection) {
        connection.setRequestProperty("Cookie", buildCookieHeader());
        connection.setRequestProperty("User-Agent", SimpleHttpClient.userAgent);
    }

    /**
     * Joins name=value pairs of cookies whose domain contains the cafe domain string, ending each
     * with ";", for example "a=1;b=2;". It returns an empty string when no cookie matches.
     */
    public static String buildCookieHeader() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : (List<Cookie>) (List) LoginManager.getCookieStore().getCookies()) {
            if (cookie.getDomain().contains("cafe.example")) {
                sb.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
            }
        }
        return sb.toString();
    }
}
