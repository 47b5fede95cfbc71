/*
 * Talks to two servers. getLineProfile sends a GET to the LINE API host's /v1/profile with the
 * access token in a header, and packs the display name, mid and picture URL into a Credentials
 * object's userId, password and oauthType fields. updateMid sends a GET to the login server's
 * updateMid.nhn using the current login cookie store. It reports either success, with the returned
 * hash, mid and the client's cookies, or an error code.
 */
package jp.quatenex.android.common.login.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.http.GetRequestFactory;
import jp.quatenex.android.common.http.JsonHttpClient;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.android.common.login.LoginLogger;
import jp.quatenex.android.common.login.model.Credentials;
import jp.quatenex.android.common.login.model.LoginCheckResult;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.ServerConfig;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LINE関連エンドポイントに対応しているクライアント
 */
public final class LineApiImpl implements LineApi {

	// プライベートフィールド
	private final static TagLogger logger = LoginLogger.logger;

	/**
	 *  LINEプロフィールの　リクエストを投げるのメソッド
	 *  Access Token を使って表示名とmid,画像URLをもらう
	 *  return 
	 *  		Credential c
	 *  		c.userId = displayName
	 *  		c.password = mid
	 *  		c.oauthType = pictureUrl
	 *  */
	@Override
	public final Credentials getLineProfile (final String accessToken) {
		// アクセストークンがないレスポンス経由しない。
		if (StringUtils.isEmpty(accessToken)) {
			// An empty or null token returns null without any network call; this is the only path
			// that returns null.
			return null;
		}

		// Webサーバと接続するためのユーティリティを作成する。
		final SimpleHttpClient client = new SimpleHttpClient();
		// 連携に必要な情報をクライアントにセットする。
		LineRequestFactory p = new LineRequestFactory(this, accessToken);
		client.setRequestFactory(p);

		// 実行した結果のレスポンスから取得して戻り値のオブジェクトを作成.
		final Credentials origin = new Credentials();

		// JSONデータにから要素を取得し、登録情報オブジェクを作成.
		InputStream inputStream = null;
		// Every exception in this block is logged and swallowed, including the ApiException for an
		// error reply. The caller then receives a Credentials whose fields stay unset, not null.
		try {
			HttpResponse response = client.execute(ServerConfig.getApiHost() + "/v1/profile");
			inputStream = response.getEntity().getContent();
			// JSONデータにコンバート.
			java.util.Scanner s = new Scanner(inputStream).useDelimiter("\\A");
			// The "\\A" delimiter makes the whole stream a single token, so next() reads the
			// entire body. An empty body makes next() throw, and that exception is caught below.
			final JSONObject json = new JSONObject(s.next());

			if (json.has("error")) {
				throw new ApiException();
			} else {
				origin.userId = json.optString("displayName");
				origin.password = json.optString("mid");
				origin.oauthType = json.optString("pictureUrl");
			}

		} catch (Exception e) {
			logger.error(e);
		} finally {
			// The stream is closed and the per-call client shut down on every path, including
			// failures.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
			client.shutdown();
		}

		return origin;
	}

	/**
	 *  mid を更新します.
	 *  return 
	 *  		success, hash, mid, cookieStore
	 *  		失敗時は errorCode
	 *  */
	@Override
	public final LoginCheckResult updateMid(final String mid) { 
		// ﾘｸｴｽﾄ情報の接続URLを生成し、GETコネクションを構築。
		final String loginUrl = LoginConfig.getServerUrl()
				+ "api/updateMid.nhn?mid=" + mid;

		// Webサーバと接続するためのユーティリティを作成する。
		final SimpleHttpClient client = new SimpleHttpClient();
		// 連携に必要な情報をクライアントにセットする。
		client.setRequestFactory(new GetRequestFactory());
		// The current login cookies go with the request. Any cookies the server sets end up in the
		// client's store, which is returned on success.
		client.setCookieStore(LoginManager.getCookieStore());

		// レスポンスの取得.
		final JsonHttpClient httpClient = new JsonHttpClient(client);
		final String jsonString = httpClient.getJsonString(loginUrl);

		// jsonの解析
		try {
			final JSONObject json = new JSONObject(jsonString);

			final LoginCheckResult origin = new LoginCheckResult();

			// An error reply is not thrown; it is returned with success false. optInt gives 0 when
			// errorCode is absent.
			if (json.has("error")) {
				origin.success = false;
				origin.errorCode = json.optInt("errorCode");
			} else {
				final JSONObject result = json.optJSONObject("result");

				origin.success = true;
				origin.hash = result.optString("hash");
				origin.mid = result.optString("mid");
				// The result carries the store the client holds after the request, reflecting any
				// cookies the server updated.
				origin.cookieStore = client.getCookieStore();
			}

			return origin;

		} catch (final JSONException e) {
			throw new ApiException(e);
		}
	}
}
