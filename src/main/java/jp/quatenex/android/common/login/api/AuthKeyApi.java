/*
 * Fetches the RSA public key used for joining. It sends a GET to the login server's keys endpoint,
 * splits the JSON field rsa_key into key name, modulus n and exponent e, and returns them in a
 * CookieEntry; a JSON parse failure is rethrown as ApiException.
 */
package jp.quatenex.android.common.login.api;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.http.JsonHttpClient;
import jp.quatenex.android.common.login.LoginLogger;
import jp.quatenex.android.common.login.model.CookieEntry;
import jp.quatenex.common.android.login.LoginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthKeyApi {

	// ﾌﾟﾗｲﾊﾞﾃｨﾌｨｰﾙﾄﾞ
	private static final TagLogger logger = LoginLogger.logger;

	// ｼﾞｮｲﾝ用のRSA公開ｷｰ(ｷｰ名, n, e)を取得する
	public static CookieEntry getAuthKey() {

		Random sr = new SecureRandom();
		// A random non-negative number is appended as the query string, so each request URL
		// differs, e.g. "<server>keys?83412". The server URL is concatenated with no separator.
		String requestUrl = String.format("%s%s?%d", LoginConfig.getServerUrl(), "keys", Math.abs(sr.nextInt()));
		if (DebugConfig.isDebug()) {
			logger.debug("[API] getAuthKey : " + requestUrl);
		}

		JsonHttpClient client = new JsonHttpClient();
		// ﾚｽﾎﾟﾝｽの取得
		String jsonString = client.getJsonString(requestUrl);
		// jsonの解析
		try {
			JSONObject object = new JSONObject(jsonString);
			// getString throws JSONException when rsa_key is absent, which is turned into
			// ApiException below.
			String rsaKey = object.getString("rsa_key");
			CookieEntry cookie = new CookieEntry();

			String[] tokens = TextUtils.split(rsaKey, ",");
			// Only a value with exactly three comma-separated parts fills the entry; any other
			// shape still returns a new CookieEntry, with keyName, nValue and eValue left at their
			// defaults.
			if (tokens != null && tokens.length == 3) {
				cookie.keyName = tokens[0];
				cookie.nValue = tokens[1];
				cookie.eValue = tokens[2];
			}
			logger.info("[API] authKey : " + cookie.toString());
			return cookie;
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}
}
