/*
 * Makes a GET from getUrl() plus the query string. By default getParams returns an empty list, so
 * the URL is used unchanged unless a subclass overrides it.
 */
package jp.quatenex.cafe.android.api.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class GetRequest extends ApiRequest {
	@Override
	public final HttpUriRequest createRequest() {
		String url = getUrl() + buildQueryString();
		return applyHeaders(new HttpGet(url));
	}

	@Override
	protected List<NameValuePair> getParams() {
		return new ArrayList<NameValuePair>();
	}
}
