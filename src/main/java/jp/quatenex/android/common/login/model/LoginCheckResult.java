package jp.quatenex.android.common.login.model;

import org.apache.http.client.CookieStore;

/**
 * Answer of the LINE mid update: on success the user hash, the mid and the new login cookies, on
 * failure the server's error code (301: the mid belongs to another account).
 */
public final class LoginCheckResult {
    public boolean success;
    public int errorCode;
    public String hash;
    public String mid;
    public CookieStore cookieStore;
}
