/*
 * Builds the base request through GetRequestFactory, then adds the headers owned by the
 * EtagApiClient.
 */
package jp.quatenex.cafe.android.api.http;

import jp.quatenex.android.common.http.GetRequestFactory;

import org.apache.http.client.methods.HttpUriRequest;

final class EtagRequest extends GetRequestFactory {

	final EtagApiClient<?> owner;

	EtagRequest(EtagApiClient<?> owner) {
		this.owner = owner;
	}

	@Override
	public final HttpUriRequest createRequest(String url) {
		HttpUriRequest request = super.createRequest(url);
		// The ETag is looked up by the exact URL string. EtagApiClient.onResponse stores it under
		// that same key, so the same URL must be rebuilt for a conditional request.
		if (owner.etagCache != null) {
			String etag = owner.etagCache.get(url);
			if (etag != null) {
				request.addHeader("IF-None-Match", etag);
			}
		}
		if (owner.extraHeaders != null) {
			for (String key : owner.extraHeaders.keySet()) {
				request.addHeader(key, owner.extraHeaders.get(key));
			}
		}
		// addHeader appends, so an extra header with one of these names stays and the request
		// carries both values.
		request.addHeader("Accept", "application/json");
		request.addHeader("x-client-id", "YOUR_CLIENT_ID");
		request.addHeader("Accept-Encoding", "gzip");
		return request;
	}

}
