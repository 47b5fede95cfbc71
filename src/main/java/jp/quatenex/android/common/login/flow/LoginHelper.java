/*
 * Logs in with one of four kinds of stored credentials, each through its own remote call. After a
 * successful call, each path fetches the profile with the new cookies and writes it to
 * LoginInfoStore. It then writes the cookies and user hash to PersistentLogin and rewrites
 * LoginAccount so that only the credentials just used remain. On failure, each path clears the
 * persistent login and the profile store and resets the account to its saved email alone.
 */
package jp.quatenex.android.common.login.flow;

import android.content.Context;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.android.common.login.api.NaverLoginApi;
import jp.quatenex.android.common.login.api.RemoteLoginService;
import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.android.common.login.model.LoginInfoStore;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.android.common.login.sns.SnsType;

public final class LoginHelper {

    /**
     * Only loginWithEmail writes to this logger.
     */
    private static final TagLogger log = new TagLogger("login");

    public static void showError(Context context, String message) {
        DebugConfig.setEnabled(false);
        SimpleHttpClient.setUserAgent(context, message);
    }

    /**
     * Picks the first kind of credential the account holds, in a fixed order: email and password,
     * then the token pair, then openId with token, then mid. For example, an account holding both
     * email credentials and a mid takes the email path. An account with none gets a response with
     * resultCode -1, which maps to UNKNWON, so isSuccess is false and no stored state is touched.
     */
    public static LoginResponse login(Context context, LoginAccount loginInfo) {
        LoginResponse response = null;

        if (loginInfo.hasEmailCredentials()) {
            response = loginWithEmail(context, loginInfo.email, loginInfo.password);
        } else if (loginInfo.hasSnsAccessToken()) {
            response = loginWithOauth(context, loginInfo.oauthType, loginInfo.accessToken, loginInfo.tokenSecret);
        } else if (loginInfo.hasLiveDoorLogin()) {
            response = loginWithLiveDoor(context, loginInfo.openId, loginInfo.accessToken);
        } else if (loginInfo.hasLineLogin()) {
            response = loginWithLine(context, loginInfo.mid);
        } else {
            response = new LoginResponse();
            response.resultCode = -1;
        }
        return response;
    }

    /**
     * email,password 로 로그인을 수행하고 성공시 {@code LoginAccount}, {@code PersistentLogin},
     * {@code LoginInfoStore} 정보를 prefs 에 저장한다. 실패시 저장된 정보를 지운다.
     *
     * @param email : 로그인 email
     * @param password : 로그인 password
     */
    public static LoginResponse loginWithEmail(final Context context, final String email, final String password) {

        log.debug("naverLoginAndSaveLoginInfo");
        RemoteLoginService loginService = new NaverLoginApi();
        // The response is dereferenced right away, so the service must return a response object
        // even on failure.
        final LoginResponse response = loginService.apiLogin(email, password);

        PersistentLogin loginInfo = new PersistentLogin(context);
        LoginAccount loginAccount = new LoginAccount(context);
        LoginInfoStore nelo_infolog = new LoginInfoStore(context);

        if (!response.isSuccess()) {
            // clear saves null cookies and hash, and resetAccount reloads the account from prefs
            // before nulling everything but the email, so the email is kept for the next attempt.
            loginInfo.clear();
            nelo_infolog.clear();
            loginAccount.resetAccount();
        } else {
            // The profile is fetched before anything is written, so stored state changes only
            // after this call returns.
            final LoginInfo loginInfoResponse = loginService.getMyInfo(response.cookieStore);
            nelo_infolog.email = loginInfoResponse.email;
            nelo_infolog.nickname = loginInfoResponse.nickname;
            nelo_infolog.profileUrl = loginInfoResponse.profileUrl;
            nelo_infolog.mid = loginInfoResponse.mid;
            nelo_infolog.lineId = loginInfoResponse.lineId;
            nelo_infolog.save();

            loginInfo.cookieStore = response.cookieStore;
            loginInfo.userHash = response.userHash;
            // Besides writing prefs, save registers this instance in the bean container for the
            // web screens.
            loginInfo.save();

            // 로그인 성공시 OAuth 정보는 삭제하고 로그인 정보를 갱신한다
            loginAccount.clearCredentials();
            // clearCredentials has already saved all fields as null. Setting the fields here and
            // saving again leaves only the email login in prefs, so a later login picks this path.
            loginAccount.email = email;
            loginAccount.password = password;
            loginAccount.saveToPreferences();
        }
        return response;
    }

    /**
     * SNS 토큰으로 로그인을 수행하고 성공시 로그인 정보를 prefs 에 저장한다. 실패시 저장된 정보를 지운다.
     *
     * @param oauthType : SNS 종류
     * @param accessToken : 획득한 access token 값
     * @param tokenSecret : 획득한 token secret 값
     */
    public static LoginResponse loginWithOauth(final Context context, final String oauthType, final String accessToken,
            final String tokenSecret) {

        RemoteLoginService loginService = new NaverLoginApi();
        // Follows the same sequence as loginWithEmail, but the account keeps the type, access
        // token and token secret passed in.
        final LoginResponse response = loginService.oAuthLogin(oauthType, accessToken, tokenSecret);

        PersistentLogin loginInfo = new PersistentLogin(context);
        LoginAccount loginAccount = new LoginAccount(context);
        LoginInfoStore nelo_infolog = new LoginInfoStore(context);

        if (!response.isSuccess()) {
            loginInfo.clear();
            nelo_infolog.clear();
            loginAccount.resetAccount();
        } else {
            final LoginInfo loginInfoResponse = loginService.getMyInfo(response.cookieStore);
            nelo_infolog.email = loginInfoResponse.email;
            nelo_infolog.nickname = loginInfoResponse.nickname;
            nelo_infolog.profileUrl = loginInfoResponse.profileUrl;
            nelo_infolog.mid = loginInfoResponse.mid;
            nelo_infolog.lineId = loginInfoResponse.lineId;
            nelo_infolog.save();

            loginInfo.cookieStore = response.cookieStore;
            loginInfo.userHash = response.userHash;
            loginInfo.save();

            // 로그인 성공시 email,password 정보는 삭제하고 로그인 정보를 갱신한다
            loginAccount.clearCredentials();
            loginAccount.oauthType = oauthType;
            loginAccount.accessToken = accessToken;
            loginAccount.tokenSecret = tokenSecret;
            loginAccount.saveToPreferences();
        }

        return response;
    }

    public static LoginResponse loginWithLiveDoor(Context context,String openId, String accessToken) {

        RemoteLoginService loginService = new NaverLoginApi();
        // Follows the same success and failure sequence. On success the account keeps openId and
        // accessToken, with a fixed type code rather than a passed one.
        final LoginResponse response = loginService.openIdLogin(openId, accessToken);

        PersistentLogin loginInfo = new PersistentLogin(context);
        LoginAccount loginAccount = new LoginAccount(context);
        LoginInfoStore nelo_infolog = new LoginInfoStore(context);

        if (!response.isSuccess()) {
            loginInfo.clear();
            nelo_infolog.clear();
            loginAccount.resetAccount();
        } else {
            final LoginInfo loginInfoResponse = loginService.getMyInfo(response.cookieStore);
            nelo_infolog.email = loginInfoResponse.email;
            nelo_infolog.nickname = loginInfoResponse.nickname;
            nelo_infolog.profileUrl = loginInfoResponse.profileUrl;
            nelo_infolog.mid = loginInfoResponse.mid;
            nelo_infolog.lineId = loginInfoResponse.lineId;
            nelo_infolog.save();

            loginInfo.cookieStore = response.cookieStore;
            loginInfo.userHash = response.userHash;
            loginInfo.save();

            // 로그인 성공시 email,password 정보는 삭제하고 로그인 정보를 갱신한다
            loginAccount.clearCredentials();
            loginAccount.oauthType = SnsType.LIVEDOOR.code;
            loginAccount.openId = openId;
            loginAccount.accessToken = accessToken;
            loginAccount.saveToPreferences();
        }
        
        return response;
    }

    public static LoginResponse loginWithLine(Context context, String mid){
        RemoteLoginService loginService = new NaverLoginApi();
        // Only the mid is sent. On success the account keeps the mid with a fixed type code, the
        // pair that hasLineLogin requires.
        final LoginResponse response = loginService.lineLogin(mid);

        PersistentLogin loginInfo = new PersistentLogin(context);
        LoginAccount loginAccount = new LoginAccount(context);
        LoginInfoStore nelo_infolog = new LoginInfoStore(context);

        if (!response.isSuccess()) {
            loginInfo.clear();
            nelo_infolog.clear();
            loginAccount.resetAccount();
        } else {
            final LoginInfo loginInfoResponse = loginService.getMyInfo(response.cookieStore);
            nelo_infolog.email = loginInfoResponse.email;
            nelo_infolog.nickname = loginInfoResponse.nickname;
            nelo_infolog.profileUrl = loginInfoResponse.profileUrl;
            nelo_infolog.mid = loginInfoResponse.mid;
            nelo_infolog.lineId = loginInfoResponse.lineId;
            nelo_infolog.save();

            loginInfo.cookieStore = response.cookieStore;
            loginInfo.userHash = response.userHash;
            loginInfo.save();

            // 로그인 성공시 email,password 정보는 삭제하고 로그인 정보를 갱신한다
            loginAccount.clearCredentials();
            loginAccount.oauthType = SnsType.LINE.code;
            loginAccount.mid = mid;
            loginAccount.saveToPreferences();
        }
        return response;
    }
}
