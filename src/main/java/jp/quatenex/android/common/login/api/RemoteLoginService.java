/*
 * Contract for server-side login. Password, OAuth, OpenID and LINE-mid logins each return a
 * LoginResponse, while account info, login-status checks and password changes take the caller's
 * CookieStore as the session to act on.
 */
package jp.quatenex.android.common.login.api;

import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.TokenInfo;

import org.apache.http.client.CookieStore;

public interface RemoteLoginService {
    LoginResponse apiLogin(String id, String pw);

    LoginResponse oAuthLogin(String oauthType, String token, String tokenSecret);

    LoginResponse openIdLogin(String token, String tokenSecret);

    LoginResponse lineLogin(String mid);

    LoginInfo getMyInfo(CookieStore cookieStore);

    CookieStore checkLoginStatus(CookieStore cookieStore);

    TokenInfo changePassword(CookieStore cookieStore, String currentPassword, String newPassword,
            String confirmNewPassword);
}
