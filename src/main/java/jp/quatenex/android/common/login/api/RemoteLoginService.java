package jp.quatenex.android.common.login.api;

import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.TokenInfo;

import org.apache.http.client.CookieStore;

/**
 * Login, token and cookie operations against the login server. The cookie-based calls take or
 * return a CookieStore.
 */
public interface RemoteLoginService {
    TokenInfo issueToken(CookieStore cookieStore, String clientId, String uid, String portalurlKey);

    LoginResponse checkLogin(String url);

    LoginResponse login(String id, String pw);

    LoginResponse loginWithOauth(String token, String secret, String oauthType);

    LoginResponse loginWithOpenId(String id, String channelAccessToken);

    LoginInfo getLoginInfo(CookieStore cookieStore);

    CookieStore syncCookies(CookieStore storedCookies);
}
