/*
 * Builds the URL from base URL, basePath and the request's query string, and uses QueryRequest,
 * which shares extraHeaders, to make the request.
 */
package jp.quatenex.cafe.android.api.http;

import java.util.HashMap;

import jp.quatenex.android.common.http.RequestFactory;

/**
 * Query 파라미터를 사용하고, 별다른 Body 지정 없이 호출하여 결과를 받아올 때 사용한다.
 *
 */
public final class QueryApiClient<T> extends HttpApiClient<T> {

    HashMap<String, String> extraHeaders;

	public static <T> QueryApiClient<T> create() {
		return new QueryApiClient<T>();
	}

    public QueryApiClient() {
	}

	/**
	 * 파서를 미리 지정해 두는 경우에만 사용한다.
	 *
	 * @param parser
	 */
	public QueryApiClient(ResponseParser<T> parser) {
		super(parser);
	}

	@Override
	public final String buildUrl(ApiRequest apiRequest) {
		QueryParams queryParams = (QueryParams) apiRequest;
		// A null request gives no query. A request that is not a QueryParams gives a
		// ClassCastException.
		String getQuery =  queryParams != null ? queryParams.getQuery() : "";
		// The query is appended as is, so it must carry its own "?". With basePath "/items" and
		// query "?page=2", the URL ends in "/items?page=2".
		return getBaseUrl() + basePath + getQuery;
	}

	@Override
	public final RequestFactory createRequestBuilder(ApiRequest apiRequest) {
		return new QueryRequest(this);
	}

    public final void setExtraHeaders(HashMap<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public final T execute() {
        return execute(new EmptyQueryParams());
    }

}
