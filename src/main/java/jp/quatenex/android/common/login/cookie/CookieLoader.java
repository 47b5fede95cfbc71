package jp.quatenex.android.common.login.cookie;

import org.apache.http.client.CookieStore;

/**
 * Keeps the login cookies between runs.
 */
public interface CookieLoader {
    /**
     * @return the saved cookies, or null when none are saved
     */
    CookieStore load();

    /**
     * Saves the cookies; null removes the saved ones.
     */
    void save(CookieStore cookieStore);
}
