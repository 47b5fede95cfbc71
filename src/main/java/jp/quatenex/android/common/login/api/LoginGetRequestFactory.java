/*
 * GET request factory that adds the app language and the device UDID as headers to every request.
 * Both values are read from LocaleUtils and LoginManager each time a request is created, not when
 * the factory is built.
 */
package jp.quatenex.android.common.login.api;

import jp.quatenex.android.common.http.GetRequestFactory;
import jp.quatenex.android.common.login.util.LocaleUtils;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.client.methods.HttpUriRequest;

public final class LoginGetRequestFactory extends GetRequestFactory {
	@Override
	public final HttpUriRequest createRequest(String url) {
		HttpUriRequest request = super.createRequest(url);
		// ﾍｯﾀﾞはGETメソッド全てに追加する。
		// 言語指定
		request.addHeader("NJ-App-Accept-Language", LocaleUtils.getLanguage());
		// UDID
		request.addHeader("UDID", LoginManager.getUdid());
		return request;
	}
}
