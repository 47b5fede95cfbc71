/*
 * GET request factory that adds the LINE access token as an X-Line-ChannelToken header to every
 * request it creates. LineApiImpl uses it for the profile call.
 */
package jp.quatenex.android.common.login.api;

import jp.quatenex.android.common.http.GetRequestFactory;

import org.apache.http.client.methods.HttpUriRequest;

final class LineRequestFactory extends GetRequestFactory {

	final LineApiImpl lineApiImpl;

	public LineRequestFactory(LineApiImpl lineApiImpl, String accessToken) {
		this.lineApiImpl = lineApiImpl;
		this.channelToken = accessToken;

	}

	@Override
	public final HttpUriRequest createRequest(final String url) {
		final HttpUriRequest request = super.createRequest(url);
		request.addHeader("X-Line-ChannelToken", channelToken);
		return request;
	}

	private String channelToken;
}
