/*
 * Wraps a given URL in a GET request with no query parameters.
 */
package jp.quatenex.cafe.android.api.request;

public final class UrlGetRequest extends GetRequest {
	String	url;

	public UrlGetRequest (String url) {
		this.url = url;
	}
	@Override
	public final String getUrl() {
		return url;
	}

}
