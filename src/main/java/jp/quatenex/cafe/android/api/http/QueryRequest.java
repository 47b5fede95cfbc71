/*
 * Builds the base request through DeleteRequestFactory and adds the owning client's extra headers,
 * followed by the fixed ones.
 */
package jp.quatenex.cafe.android.api.http;

import jp.quatenex.android.common.http.DeleteRequestFactory;

import org.apache.http.client.methods.HttpUriRequest;

final class QueryRequest extends DeleteRequestFactory {

    final QueryApiClient<?> owner;

    QueryRequest(QueryApiClient<?> owner) {
        this.owner = owner;
    }

    @Override
    public final HttpUriRequest createRequest(String url) {
        HttpUriRequest request = super.createRequest(url);
        if (owner.extraHeaders != null) {
            for (String key : owner.extraHeaders.keySet()) {
                request.addHeader(key, owner.extraHeaders.get(key));
            }
        }
        // addHeader appends, so a same-named extra header is kept next to this value and not
        // replaced.
        request.addHeader("Accept", "application/json");
		request.addHeader("x-client-id", "YOUR_CLIENT_ID");
        request.addHeader("Accept-Encoding", "gzip");

        return request;
    }

}
