package jp.quatenex.android.common.login.model;

import java.util.HashMap;

import org.apache.http.client.CookieStore;

/**
 * The login whose cookies the web screens share: they copy its cookies into the WebView and hand
 * changed auth cookies back.
 */
public interface LoginClient {
    CookieStore getCookieStore();

    void updateAuthCookies(HashMap<String, String> cookieMap);
}
