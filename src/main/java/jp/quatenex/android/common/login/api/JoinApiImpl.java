/*
 * Registers new users with the login server. Each public method builds a list of form parameters
 * and passes it, with an endpoint name, to requestJoin. requestJoin POSTs through a
 * LoginPostRequestFactory that carries the device UDID and language, then turns the JSON reply
 * into a ValidationResult. The OAuth, OpenID and LINE variants first fetch an RSA key through
 * AuthKeyApi, encrypt their secret material with LoginUtils.encrypt, and send only the key name
 * and the ciphertext. The email variant sends the password as a plain form field.
 */
package jp.quatenex.android.common.login.api;

import java.util.ArrayList;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.http.JsonHttpClient;
import jp.quatenex.android.common.http.PostRequestFactory;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.android.common.login.LoginLogger;
import jp.quatenex.android.common.login.model.CookieEntry;
import jp.quatenex.android.common.login.model.ValidationResult;
import jp.quatenex.android.common.login.util.LoginUtils;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ﾕｰｻﾞ登録APIのクライアント.
 * メール登録, OAuth連携, OpenID連携, LINE連携に対応.
 */
public final class JoinApiImpl implements JoinApi {

	// ﾌﾟﾗｲﾊﾞﾃｨﾌｨｰﾙﾄﾞ
	private final static TagLogger logger = LoginLogger.logger;

	/**
	 * Sent as the fromUrl parameter only by join; the other registration variants do not include
	 * it.
	 */
	private final String fromUrl;

	public JoinApiImpl(String fromUrl) {
		this.fromUrl = fromUrl;
	}

	/**
	 * JoinAPIリクエストを投げる endpoint: apiJoin.nhn
	 * 
	 * email　　=>　メールアドレス nickname　=>　お名前 password　=>　パスワード
	 * newsletterFlag　=>　N fromUrl　=>　from
	 * */
	@Override
	public final ValidationResult join(String email, String password,
			String nickname) {
		// 接続先ｵﾊﾟﾗﾒｰﾀをﾘｽﾄ化する。
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("nickname", nickname));
		// The newsletter flag is always sent as N, so email sign-ups are never opted in here.
		params.add(new BasicNameValuePair("newsletterFlag", "N"));
		params.add(new BasicNameValuePair("fromUrl", fromUrl));
		return requestJoin(params, "apiJoin.nhn");
	}

	/**
	 * OAuthﾕｰｻﾞ登録 endpoint: apiOAuthJoin.nhn
	 * 
	 * rsaKeyName RSA公開ｷｰの名前
	 * 
	 * encryptedJoinParam ﾄｰｸﾝの長さ(3桁) + ｱｸｾｽﾄｰｸﾝ + ｼｰｸﾚｯﾄﾄｰｸﾝ をRSAで暗号化したもの
	 * */
	@Override
	public final ValidationResult oauthJoin(String oauthType, String token,
			String secret, String nickname) {
		// ｼﾞｮｲﾝのためのRSA公開ｷｰの取得
		AuthKeyApi api = new AuthKeyApi();
		CookieEntry authKey = api.getAuthKey();
		// A missing key is rejected with ApiException before anything is encrypted or sent.
		if (authKey == null) {
			throw new ApiException();
		}
		// アクセストークンの長さを先頭に付加
		String tokenData = String.format("%03d%s%s", token.length(), token,
				secret);
		// The three-digit length prefix lets the receiver split token from secret: token "abcde"
		// and secret "xyz" give "005abcdexyz". The prefix stays three digits only for tokens under
		// 1000 characters. Debug output records the length, not the content.
		if (DebugConfig.isDebug()) {
			logger.info("oAuthJoin oauthType:" + oauthType);
			logger.info("oAuthJoin nickname:" + nickname);
			logger.info("oAuthJoin joinText len:" + tokenData.length());
		}
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("oauthType", oauthType));
		// rsaKeyName tells the server which private key decrypts encryptedJoinParam, so it must
		// come from the same entry used for encryption.
		params.add(new BasicNameValuePair("rsaKeyName", authKey.keyName));
		params.add(new BasicNameValuePair("encryptedJoinParam", LoginUtils.encrypt(tokenData, authKey)));
		// ﾕｰｻﾞｼﾞｮｲﾝﾘｸｴｽﾄの送信
		return this.requestJoin(params, "apiOAuthJoin.nhn");
	}

	/**
	 * OpenIDﾕｰｻﾞ登録 endpoint: apiOpenIdJoin.nhn
	 * 
	 * rsaKeyName RSA公開ｷｰの名前
	 * 
	 * encryptedJoinParam emailの長さ(3桁) + email + access_token をRSAで暗号化したもの
	 * */
	@Override
	public final ValidationResult openIdJoin(String email, String token,
			String nickName) {
		// ｼﾞｮｲﾝのためのRSA公開ｷｰの取得
		AuthKeyApi api = new AuthKeyApi();
		CookieEntry authKey = api.getAuthKey();
		if (authKey == null) {
			throw new ApiException();
		}
		// emailの長さを先頭に付加
		String tokenData = String.format("%03d%s%s", email.length(), email,
				token);
		if (DebugConfig.isDebug()) {
			logger.info("OpenIdJoin openId:" + email);
			logger.info("OpenIdJoin joinText len:" + tokenData.length());
		}

		// 接続先ｵﾊﾟﾗﾒｰﾀをﾘｽﾄ化する。
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", nickName));
		params.add(new BasicNameValuePair("rsaKeyName", authKey.keyName));
		params.add(new BasicNameValuePair("encryptedJoinParam", LoginUtils.encrypt(tokenData, authKey)));
		// ﾕｰｻﾞｼﾞｮｲﾝﾘｸｴｽﾄの送信
		return this.requestJoin(params,
				"apiOpenIdJoin.nhn");
	}

	/**
	 * LINEﾕｰｻﾞ登録 endpoint: apiLineJoin.nhn
	 * ｱｸｾｽﾄｰｸﾝをRSAで暗号化して送信する.
	 * */
	@Override
	public final ValidationResult lineJoin(String accessToken, String nickName) {
		// ｼﾞｮｲﾝのためのRSA公開ｷｰの取得
		AuthKeyApi api = new AuthKeyApi();
		CookieEntry authKey = api.getAuthKey();
		if (authKey == null) {
			throw new ApiException();
		}
		// 接続先ｵﾊﾟﾗﾒｰﾀをﾘｽﾄ化する。
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", nickName));
		params.add(new BasicNameValuePair("rsaKeyName", authKey.keyName));
		// The LINE token is encrypted on its own, with no length prefix, because only one value is
		// packed.
		params.add(new BasicNameValuePair("encryptedJoinParam", LoginUtils.encrypt(accessToken, authKey)));
		// ﾕｰｻﾞｼﾞｮｲﾝﾘｸｴｽﾄの送信
		return this.requestJoin(params,
				"apiLineJoin.nhn");
	}

	/**
	 * ﾕｰｻﾞｼﾞｮｲﾝﾘｸｴｽﾄを送付
	 * 
	 * @param params
	 *            接続ﾘｸｴｽﾄの情報、送信に必要なﾊﾟﾗﾒｰﾀ
	 * @param endpoint
	 *            接続先URL末尾のendpoint
	 * @return 登録リザルト
	 */
	private static ValidationResult requestJoin(
			final ArrayList<NameValuePair> params, final String endpoint) {

		// The endpoint is concatenated directly onto the server URL, e.g. a base ending in "/"
		// plus "apiJoin.nhn".
		final String loginUrl = LoginConfig.getServerUrl() + endpoint;
		if (DebugConfig.isDebug()) {
			logger.debug("[API] getJoinResult : " + loginUrl);
		}

		// Webｻｰﾊﾞーと接続するためのﾕｰﾃｨﾘﾃｨを作成する。
		final SimpleHttpClient client = new SimpleHttpClient();
		// POSTﾌｧｸﾄﾘを作成
		final PostRequestFactory factory = new LoginPostRequestFactory(LoginManager.getUdid());
		// ﾊﾟﾗﾒｰﾀのｾｯﾄ
		factory.setParams(params);
		// 連携に必要な情報をクライアントにセットする。
		client.setRequestFactory(factory);

		// 実行した結果のﾚｽﾎﾟﾝｽから取得して戻り値のｵﾌﾞｼﾞｪｸﾄを作成.
		final ValidationResult origin = new ValidationResult();
		// The result starts as failed, so only an explicit "success" in the reply flips it.
		origin.success = false;

		// ﾚｽﾎﾟﾝｽの取得.
		final JsonHttpClient jsonClient = new JsonHttpClient(client);
		// The request is sent through the POST factory set above, so the parameters and the UDID
		// and language headers go with it.
		final String jsonString = jsonClient.getJsonString(loginUrl);

		// jsonの解析
		try {
			final JSONObject item = new JSONObject(jsonString);
			if (DebugConfig.isDebug()) {
				logger.info("[API] getJoinResult : json : " + item);
			}
			// The comparison is exact and case-sensitive. A reply without a result key throws
			// JSONException, which surfaces as ApiException.
			origin.success = item.getString("result").equals("success");
			if (!origin.success) {
				// On failure the message object is required; if it is absent, the call ends in
				// ApiException rather than returning a result.
				final JSONObject messages = item.getJSONObject("message");
				// optString yields an empty string for each field the server did not report, and
				// that empty string is what parseError receives.
				origin.emailError = LoginUtils
						.parseError(messages.optString("email"));
				origin.nicknameError = LoginUtils.parseError(messages.optString("nickname"));
				origin.passwordError = LoginUtils.parseError(messages.optString("password"));
				origin.loginError = LoginUtils.parseError(messages.optString("login"));
				// oauthのトークンが期限切れのときのエラー
				origin.authError = LoginUtils.parseError(messages.optString("OAuthExpiredTokenException"));
			}
		} catch (final JSONException e) {
			throw new ApiException(e);
		}

		return origin;
	}
}
