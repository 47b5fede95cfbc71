/*
 * Sends every call to the base URL plus basePath. Parameters come from a ParamsSupplier and are
 * put on a ParamRequest, which shares this client's headers.
 */
package jp.quatenex.cafe.android.api.http;

import java.util.HashMap;

import jp.quatenex.android.common.http.RequestFactory;

/**
 * NameValuePair 파라미터를 사용하고, 별다른 Post Body 지정 없이 PUT로 호출하여 결과를 받아올 때 사용한다.
 *
 * @param <T>
 *
 */
public final class ParamApiClient<T> extends HttpApiClient<T> {

	public static <T> ParamApiClient<T> create() {
		return new ParamApiClient<T>();
	}

	HashMap<String, String> headers;

	public final T execute() {
		return execute(new EmptyParams());
	}

	@Override
	public final String buildUrl(ApiRequest apiRequest) {
		// The request does not affect the URL, so every call on one client hits the same address.
		return getBaseUrl() + basePath;
	}

	@Override
	public final RequestFactory createRequestBuilder(ApiRequest apiRequest) {
		ParamRequest request = new ParamRequest(this);
		// The request must implement ParamsSupplier or a ClassCastException follows. execute()
		// supplies EmptyParams, which gives an empty list.
		ParamsSupplier params = (ParamsSupplier) apiRequest;
		request.setParams(params.getParams());
		return request;
	}

	public final void setHeaders(HashMap<String, String> headers) { this.headers = headers; }

}
