/*
 * Wraps a JsonClient and lets each body through only after checking its top-level "errorCode". The
 * no-argument constructor uses a default JsonHttpClient, and the other sends requests through the
 * given HttpTransport. Both getJsonString and readBody return the delegate's string unchanged once
 * checkErrors passes.
 */
package jp.quatenex.cafe.android.api.http;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.CancelledException;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.android.common.http.HttpTransport;
import jp.quatenex.android.common.http.JsonClient;
import jp.quatenex.android.common.http.JsonHttpClient;
import jp.quatenex.cafe.android.exception.NotModifiedException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JsonClient and turns a nonzero "errorCode" field in the body into an exception.
 * Otherwise the body string is returned unchanged.
 */
public final class ErrorCheckingResponseParser implements JsonClient {

	protected JsonClient delegate;

	public ErrorCheckingResponseParser() {
		delegate = new JsonHttpClient();
	}

	public ErrorCheckingResponseParser(HttpTransport transport) {
		delegate = new JsonHttpClient(transport);
	}

	@Override
	public final String getJsonString(String fetchUrl) {
		String result = delegate.getJsonString(fetchUrl);
		checkErrors(result);
		return result;
	}

	/**
	 * A missing or null errorCode, or 0, passes. Otherwise the code picks the exception: 401 gives
	 * CancelledException, the not-found or access-denied codes give NotModifiedException carrying
	 * the code, and other codes, such as 500 with "x", give HttpStatusException("x", 500). A body
	 * that is not a JSON object, or an error without a readable int errorCode or a string
	 * errorMessage, fails inside fromJson or the constructor and becomes ApiException.
	 */
	private static void checkErrors(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (!json.isNull("errorCode") && json.optInt("errorCode", -1) != 0) {
				ApiError error = ApiError.fromJson(json);
				if (error.isAuthError()) {
					throw new CancelledException();
				}
				if (error.isNotFound() || error.isAccessDenied()) {
					throw new NotModifiedException(Integer.toString(error.errorCode));
				}
				throw new HttpStatusException(error.errorMessage, error.errorCode);
			}
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	@Override
	public final String readBody(HttpResponse response) {
		String result = delegate.readBody(response);
		checkErrors(result);
		return result;
	}
}
