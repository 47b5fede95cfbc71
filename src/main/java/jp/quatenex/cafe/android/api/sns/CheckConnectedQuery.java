/*
 * Formats the provider's name and the user id into a query string that begins with '?', used as
 * the path of the /social/connect/check request.
 */
package jp.quatenex.cafe.android.api.sns;

import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.common.share.service.SocialProvider;

final class CheckConnectedQuery implements PathParams {

	final SnsApi api;
	final SocialProvider provider;
	final String userId;

	CheckConnectedQuery(SnsApi api, SocialProvider provider, String userId) {
		this.api = api;
		this.provider = provider;
		this.userId = userId;
	}

	@Override
	public final String getPath() {
		return String.format("?providerType=%1$s&providerUserId=%2$s", provider.getProviderName(), userId);
	}
}
