package jp.quatenex.common.android.image;

import java.io.IOException;

import jp.quatenex.android.common.http.SimpleHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP client for one image download: execute the request, read the response, then release,
 * which closes the connection.
 */
public final class ImageHttpClient {

	private final DefaultHttpClient client;

	private ImageHttpClient(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		// Redirects are handled by the caller (ImageDownloader.handleStatus).
		HttpClientParams.setRedirecting(params, false);
		if (userAgent != null) {
			HttpProtocolParams.setUserAgent(params, userAgent);
		}
		client = new DefaultHttpClient(params);
		client.addRequestInterceptor(new HttpForbidInterceptor());
	}

	public static ImageHttpClient newInstance(String userAgent) {
		return new ImageHttpClient(userAgent);
	}

	/**
	 * A client with the app's user agent.
	 */
	public static ImageHttpClient getInstance() {
		return newInstance(SimpleHttpClient.userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void release() {
		client.getConnectionManager().shutdown();
	}
}
