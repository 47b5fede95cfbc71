/*
 * POST request factory that builds its header list once, at construction. The list always holds
 * the app language, plus the UDID when the one-argument constructor received a non-null value, and
 * it is handed to PostRequestFactory.setHeaders.
 */
package jp.quatenex.android.common.login.api;

import java.util.ArrayList;

import jp.quatenex.android.common.http.PostRequestFactory;
import jp.quatenex.android.common.login.util.LocaleUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class LoginPostRequestFactory extends PostRequestFactory {

	/**
	 * The language is read here once, so a factory keeps the language that was current when it was
	 * built.
	 */
	public LoginPostRequestFactory() {
		initHeaders(LocaleUtils.getLanguage());
	}

	public LoginPostRequestFactory(String udid) {
		this.udid = udid;
		initHeaders(LocaleUtils.getLanguage());
	}

	/**
	 * Clearing first means a second call replaces the headers rather than duplicating them. The
	 * argument becomes the language header's value.
	 */
	private void initHeaders(String oauthKey) {
		params.clear();
		// ﾍｯﾀﾞはPOSTメソッド全てに追加する。
		// 言語指定
		params.add(new BasicNameValuePair("NJ-App-Accept-Language", oauthKey));
		// UDID
		if (udid != null) {
			params.add(new BasicNameValuePair("UDID", udid));
		}
		// 親ｸﾗｽに対してﾍｯﾀﾞをｾｯﾄする。
		super.setHeaders(params);
	}

	/**
	 * Field initialisers run before either constructor body, so params exists, and udid is still
	 * null, by the time initHeaders runs.
	 */
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	String udid = null;
}
