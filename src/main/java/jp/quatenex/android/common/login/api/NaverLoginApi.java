/*
 * Talks to the remote login server over HTTP. The four login methods each get an RSA key from
 * AuthKeyApi, encrypt a credential string with it, and post it through requestLoginResult. That
 * method reads the outcome from response headers and the error text from the JSON body. getMyInfo,
 * checkLoginStatus and changePassword instead send the caller's cookie store and parse a JSON
 * body. Every URL is LoginConfig's server URL plus a relative path, and each call builds its own
 * client. A missing key or malformed JSON mostly surfaces as ApiException.
 */
package jp.quatenex.android.common.login.api;

import java.util.ArrayList;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.crashreport.Base64Utils;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.CancelledException;
import jp.quatenex.android.common.http.JsonHttpClient;
import jp.quatenex.android.common.http.PostRequestFactory;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.android.common.login.LoginLogger;
import jp.quatenex.android.common.login.model.CookieEntry;
import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.TokenInfo;
import jp.quatenex.android.common.login.util.LoginUtils;
import jp.quatenex.android.common.login.util.RsaUtils;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class NaverLoginApi implements RemoteLoginService {
    private static final TagLogger logger = LoginLogger.logger;    

    /**
     * Returns the "message" value of the response's JSON body, or defaultMessage when the body is
     * not a JSON object or lacks that key.
     */
    private static String parseErrorMessage(HttpResponse response, String defaultMessage) {
        String content = new JsonHttpClient().readBody(response);
        String message = defaultMessage;
        try {
            JSONObject json = new JSONObject(content);
            message = json.getString("message");
        } catch (JSONException e) {
            // NOP : ignore error
        }
        return message; 
    }

    @Override
    public LoginResponse apiLogin(final String number, final String password) {
        // Every login call needs an RSA key from AuthKeyApi; without one nothing can be encrypted,
        // so the call throws before any login request is sent.
        CookieEntry key = AuthKeyApi.getAuthKey();
        if (key == null) {
            throw new ApiException();
        }

        if (DebugConfig.isDebug()) {
            logger.debug(String.format("doApiLogin(%s)", number));
        }
        AssertionException.checkNotNull(key);

        // two-digit length of the id, followed by the id and the password
        String rawParam = String.format("%02d%s%s", number.length(), number, password);
        // Worked example: id "user01" and password "pw" become "06user01pw", which is
        // Base64-encoded as UTF-8 before RSA. The length prefix marks where the id ends; an id of
        // 100 or more characters would widen it to three digits.
        String encodedParam = Base64Utils.encodeUtf8(rawParam);
        // Encrypts with the key's lower-cased modulus and its exponent; the same key's name is
        // posted as rsaKeyName.
        String encrytedLoginParam = RsaUtils.encrypt(encodedParam, key.nValue.toLowerCase(), key.eValue);

        String path = "apiLogin.nhn";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("encryptedLoginParam", encrytedLoginParam));
        params.add(new BasicNameValuePair("rsaKeyName", key.keyName));
        params.add(new BasicNameValuePair("enc", "b"));
        params.add(new BasicNameValuePair("autoLogin", "Y"));

        // Shared with the other login methods, which differ only in path and params.
        return requestLoginResult(params, path);
    }

    @Override
    public LoginResponse oAuthLogin(final String oauthType, final String token,
            final String tokenSecret) {
        CookieEntry key = AuthKeyApi.getAuthKey();
        if (key == null) {
            throw new ApiException();
        }

        // The token length gets a three-digit prefix: a 40-character token gives "040" + token +
        // secret. Unlike apiLogin, no Base64 step is done here; LoginUtils.encrypt receives the
        // raw text.
        String rawParam = String.format("%03d%s%s", token.length(), token, tokenSecret);
        if (DebugConfig.isDebug()) {
            logger.debug("oAuthLogin oauthType:" + oauthType);
            // Only the length is logged, not the joined credentials.
            logger.debug("oAuthLogin joinText len:" + rawParam.length());
        }

        String encryptedLoginParam = LoginUtils.encrypt(rawParam, key);

        String path = "apiOAuthLogin.nhn";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("encryptedLoginParam", encryptedLoginParam));
        params.add(new BasicNameValuePair("oauthType", oauthType));
        params.add(new BasicNameValuePair("rsaKeyName", key.keyName));

        return requestLoginResult(params, path);
    }

    @Override
    public LoginResponse openIdLogin(final String token, final String tokenSecret) {
        CookieEntry key = AuthKeyApi.getAuthKey();
        if (key == null) {
            throw new ApiException();
        }

        // Uses the same three-digit length framing as oAuthLogin, but posts no oauthType.
        String rawParam = String.format("%03d%s%s", token.length(), token, tokenSecret);
        if (DebugConfig.isDebug()) {
            logger.debug("oAuthLogin joinText len:" + rawParam.length());
        }

        String encryptedLoginParam = LoginUtils.encrypt(rawParam, key);

        String path = "apiOpenIdLogin.nhn";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("encryptedLoginParam", encryptedLoginParam));
        params.add(new BasicNameValuePair("rsaKeyName", key.keyName));

        return requestLoginResult(params, path);
    }

    @Override
    public LoginResponse lineLogin(final String mid) {
        CookieEntry key = AuthKeyApi.getAuthKey();
        if (key == null) {
            throw new ApiException();
        }

        if (DebugConfig.isDebug()) {
            logger.debug("LineLogin mid:" + mid);
            logger.debug("LineLogin authkeyname:" + key.keyName);
        }
        
        // The LINE mid is encrypted as is, with no length prefix, and sent under the same
        // encryptedLoginParam name as the other login calls.
        String encrypedMid = LoginUtils.encrypt(mid, key);

        String path = "apiLineLogin.nhn";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("encryptedLoginParam", encrypedMid));
        params.add(new BasicNameValuePair("rsaKeyName", key.keyName));

        return requestLoginResult(params, path);
    }

    /**
     * Posts params to the server URL plus path, with the device UDID added by
     * LoginPostRequestFactory, then fills a LoginResponse. The result code and user hash come from
     * headers, and the client's cookie store, which holds any cookies the response set, is kept.
     * The client is shut down in finally whatever happens, so an exception from execute or header
     * parsing propagates without any response object.
     */
    private static LoginResponse requestLoginResult(ArrayList<NameValuePair> params, String path) {

        String url = LoginConfig.getServerUrl() + path;

        if (DebugConfig.isDebug()) {
            logger.info("[API] getLoginResult : " + url);
        }

        SimpleHttpClient client = new SimpleHttpClient();
        PostRequestFactory requestFactory = new LoginPostRequestFactory(LoginManager.getUdid());
        requestFactory.setParams(params);
        client.setRequestFactory(requestFactory);

        LoginResponse ret = new LoginResponse();
        try {
            HttpResponse response = client.execute(url);
            ApiResult result = parseLoginHeaders(response.getAllHeaders());

            ret.resultCode = result.loginResult;
            ret.userHash = result.hash;
            // The cookie store is read before the client is shut down in finally.
            ret.cookieStore = client.getCookieStore();

            // A reported success without a user hash or cookie store throws ApiException instead
            // of returning.
            if (ret.isSuccess()) {
                ApiException.checkTrue(StringUtils.isNotEmpty(ret.userHash));
                ApiException.checkTrue(ret.cookieStore != null);
            }

            if (!ret.isSuccess()) {
                // On failure the default text is the string form of getResult(), so errorMessage
                // is filled even when the body carries no JSON message. That text then goes
                // through LoginUtils.decodeMessage.
                String message = parseErrorMessage(response, ret.getResult().toString());
                ret.errorMessage = LoginUtils.decodeMessage(message);
            }
        } finally {
            client.shutdown();
        }
        logger.debug(ret);
        return ret;
    }

    @Override
    public LoginInfo getMyInfo(CookieStore cookieStore) {
        // GETs the profile using the caller's cookie store. A "result" object yields a LoginInfo,
        // and an "error" equal to "Internal Error" throws CancelledException. Any other body, or
        // unparseable JSON, throws ApiException.
        String url = LoginConfig.getServerUrl() + "api/myInfo.nhn";

        if (DebugConfig.isDebug()) {
            logger.info("[API] getMyInfo : " + url);
        }

        SimpleHttpClient client = new SimpleHttpClient();
        client.setCookieStore(cookieStore);
        client.setRequestFactory(new LoginGetRequestFactory());
        JsonHttpClient jsonClient = new JsonHttpClient(client);

        String json = jsonClient.getJsonString(url);

        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("result")) {
                JSONObject result = jsonObj.getJSONObject("result");
                LoginInfo profile = new LoginInfo();
                // optString gives an empty string for absent keys, so accessToken, userName and
                // mid become empty rather than null when missing; most other fields also pass
                // through LoginInfo.emptyIfNullString.
                profile.accessToken = result.optString("accessToken");
                profile.userName = result.optString("hash");
                profile.nickname = LoginInfo.emptyIfNullString(result.optString("nickname"));
                profile.profileUrl = LoginInfo.emptyIfNullString(result.optString("deviceEmail"));
                profile.email = LoginInfo.emptyIfNullString(result.optString("email"));
                profile.tokenSecret = LoginInfo.emptyIfNullString(result.optString("tokenSecret"));
                profile.mid = result.optString("mid");
                profile.openId = LoginInfo.emptyIfNullString(result.optString("openId"));
                profile.thumbnailUrl = LoginInfo.emptyIfNullString(result.optString("openIdType"));
                profile.phoneNumber = LoginInfo.emptyIfNullString(result.optString("openIdName"));
                profile.lineId = LoginInfo.emptyIfNullString(result.optString("lineId"));
                profile.snsName = LoginInfo.emptyIfNullString(result.optString("snsName"));
                profile.snsUserName = LoginInfo.emptyIfNullString(result.optString("snsUserName"));
                // optBoolean is false when the key is absent.
                profile.needsVerification = result.optBoolean("notRegisterPassword");
                return profile;
            } else if (jsonObj.has("error") && jsonObj.opt("error").equals("Internal Error")) {
                throw new CancelledException();
            } else {
                throw new ApiException();
            }
        } catch (JSONException ex) {
            throw new ApiException(ex);
        }
    }

    @Override
    public CookieStore checkLoginStatus(CookieStore cookieStore) {
        // Sends the stored cookies to the status endpoint. Any "result" value means the session
        // holds, and the client's cookie store is returned, including cookies the response set. A
        // missing result returns null, and AutoLoginCallback then clears its stored login.
        // Unparseable JSON throws ApiException.
        String url = LoginConfig.getServerUrl() + "api/certStatus.nhn";

        if (DebugConfig.isDebug()) {
            logger.info("[API] checkLoginStatusAndGetNewCookie : " + url);
        }

        SimpleHttpClient client = new SimpleHttpClient();
        client.setCookieStore(cookieStore);
        client.setRequestFactory(new LoginGetRequestFactory());
        final JsonHttpClient jsonClient = new JsonHttpClient(client);

        final String json = jsonClient.getJsonString(url);

        try {
            JSONObject jsonObj = new JSONObject(json);
            try {
                // Only whether the key can be read matters; the value is discarded.
                jsonObj.getString("result");
                return client.getCookieStore();
            } catch (JSONException e) {
                // no result: the login is no longer valid
                return null;
            }
        } catch (JSONException ex) {
            throw new ApiException(ex);
        }
    }
    
    /**
     * Scans every header with a case-insensitive name match; a later header of the same name
     * overwrites an earlier one. A non-numeric Nid_login_result makes Integer.parseInt throw
     * NumberFormatException. A missing one leaves -1, which checkTrue rejects with ApiException.
     * The hash may stay null.
     */
    private static ApiResult parseLoginHeaders(Header[] hdrs) {
        ApiResult params = new ApiResult();
        for (int i = 0; i < hdrs.length; ++i) {
            if (hdrs[i].getName()
                    .equalsIgnoreCase("Nid_login_result")) {
                params.loginResult = Integer.parseInt(hdrs[i].getValue());
            }
            if (hdrs[i].getName()
                    .equalsIgnoreCase("Nid_hash")) {
                params.hash = hdrs[i].getValue();
            }
        }
        ApiException.checkTrue(params.loginResult != -1);
        return params;
    }

    @Override
    public TokenInfo changePassword(CookieStore cookieStore,  String currentPassword, String newPassword,
            String confirmNewPassword) {
        // Posts the change with the session cookies and the device UDID. The current password is
        // added only when non-empty, so otherwise the request carries just the new password and
        // its confirmation.
        String url = LoginConfig.getServerUrl() + "apiChangePassword.nhn";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!StringUtils.isEmpty(currentPassword)) {
            params.add(new BasicNameValuePair("password", currentPassword));
        }
        params.add(new BasicNameValuePair("newPassword", newPassword));
        params.add(new BasicNameValuePair("newPasswordConfirm", confirmNewPassword));

        if (DebugConfig.isDebug()) {
            logger.info("[API] getChangePasswordResult : " + url);
        }

        SimpleHttpClient client = new SimpleHttpClient();
        client.setCookieStore(cookieStore);
        PostRequestFactory requestFactory = new LoginPostRequestFactory(LoginManager.getUdid());
        requestFactory.setParams(params);
        client.setRequestFactory(requestFactory);
        JsonHttpClient jsonClient = new JsonHttpClient(client);

        String json = jsonClient.getJsonString(url);

        try {
            JSONObject jsonObj = new JSONObject(json);
            TokenInfo info = new TokenInfo();
            // Maps the reply onto TokenInfo: "result" goes into accessToken, and the "login" and
            // "password" entries of a "message" object go into tokenSecret and refreshToken.
            info.accessToken = jsonObj.optString("result");
            JSONObject errCode = jsonObj.optJSONObject("message");
            if (errCode != null) {
                info.tokenSecret = errCode.optString("login");
                info.refreshToken = errCode.optString("password");
            }

            // When a "code" object exists, openId and mid are set to the literal field names
            // "login" and "password".
            if (jsonObj.optJSONObject("code") != null) {
                info.openId = "login";
                info.mid = "password";
            }

            return info;

        } catch (JSONException ex) {
            throw new ApiException(ex);
        }
    }

}
