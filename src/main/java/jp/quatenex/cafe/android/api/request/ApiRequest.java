/*
 * Base for API requests. Subclasses supply the URL, the HTTP request and query parameters.
 * buildQueryString turns getParams() into a query suffix. applyHeaders adds the entries of the
 * params field as headers, followed by fixed JSON, client-id and gzip headers. The two lists are
 * separate: the field feeds headers and getParams feeds the URL.
 */
package jp.quatenex.cafe.android.api.request;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.AppConfig;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class ApiRequest {

	protected ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	public abstract String getUrl();

	public abstract HttpUriRequest createRequest();

	protected final String baseUrl = AppConfig.baseUrl;

	/**
	 * Pairs are joined as given, without encoding, and the trailing '&' is removed. For example,
	 * [(a,1),(b,2)] gives "?a=1&b=2". A null or empty list gives "".
	 */
	protected final String buildQueryString() {
		StringBuffer param = new StringBuffer("");
		List<NameValuePair> nameValuePairs = getParams();
		if (nameValuePairs != null && nameValuePairs.size() > 0) {
			param.append("?");
			for (NameValuePair n : nameValuePairs) {
				param.append(n.getName());
				param.append("=");
				param.append(n.getValue());
				param.append("&");
			}
			param.deleteCharAt(param.length() - 1);
		}
		return param.toString();
	}

	protected abstract List<NameValuePair> getParams();

	protected final <T extends HttpRequestBase> T applyHeaders(T request) {
		// Each pair of the params field becomes a request header, not a query parameter.
		for (NameValuePair nameValuePair : params) {
			request.addHeader(nameValuePair.getName(), nameValuePair.getValue());
		}
		request.addHeader("Accept", "application/json");
		request.addHeader("x-client-id", "YOUR_CLIENT_ID");
		request.addHeader("Accept-Encoding", "gzip");
		return request;
	}
}
