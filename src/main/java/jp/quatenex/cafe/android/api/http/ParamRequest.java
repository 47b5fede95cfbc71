/*
 * Builds the base request through PutRequestFactory and adds the owning client's headers, then the
 * fixed ones.
 */
package jp.quatenex.cafe.android.api.http;

import jp.quatenex.android.common.http.PutRequestFactory;

import org.apache.http.client.methods.HttpUriRequest;

final class ParamRequest extends PutRequestFactory {

	final ParamApiClient<?> owner;

	ParamRequest(ParamApiClient<?> owner) {
		this.owner = owner;
	}

	@Override
	public final HttpUriRequest createRequest(String url) {
		HttpUriRequest request = super.createRequest(url);
		if (owner.headers != null) {
			for (String key : owner.headers.keySet()) {
				request.addHeader(key, owner.headers.get(key));
			}
		}
		// setHeader replaces same-named headers, so an extra "Accept: text/plain" is overwritten
		// by application/json.
		request.setHeader("Accept", "application/json");
        request.setHeader("x-client-id", "YOUR_CLIENT_ID");
        request.setHeader("Accept-Encoding", "gzip");

		return request;
	}

}
