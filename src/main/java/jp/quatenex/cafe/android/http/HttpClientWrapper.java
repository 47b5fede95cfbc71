/*
 * Builds an Apache HTTP client with its own thread-safe connection manager, plain and TLS schemes,
 * 20-second connect and read timeouts, an 8 KB socket buffer and the given user agent, and turns
 * the I/O failures of execute into the app's runtime exceptions. A RequestLogInterceptor that
 * holds this wrapper is added to the client, which is how it reaches logTarget. Calls go
 * newInstance, then execute, then shutdown, after which the connection manager is closed.
 */
package jp.quatenex.cafe.android.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.android.exception.NotModifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * HttpExecutorが使うHTTPクライアント。リクエストごとに作り、使い終わったらshutdownする。
 */
public final class HttpClientWrapper {

	/**
	 * 設定されていればRequestLogInterceptorがこのタグと優先度でリクエストを記録する。
	 */
	LogTarget logTarget;

	private final DefaultHttpClient client;
	private final ClientConnectionManager connectionManager;

	private HttpClientWrapper(String userAgent) {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new SecureSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// 20 * 1000 ms is 20 seconds; running out raises ConnectTimeoutException while connecting
		// and SocketTimeoutException while reading, both handled in execute.
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setUserAgent(params, userAgent);

		connectionManager = new ThreadSafeClientConnManager(params, registry);
		client = new DefaultHttpClient(connectionManager, params);
		// The interceptor gets the wrapper itself, not a copy of logTarget.
		client.addRequestInterceptor(new RequestLogInterceptor(this));
	}

	public static HttpClientWrapper newInstance(String userAgent) {
		return new HttpClientWrapper(userAgent);
	}

	/**
	 * 割り込まれた読み込みはNotModifiedException、タイムアウトを含むその他の入出力エラーはNetworkExceptionになる。
	 */
	public HttpResponse execute(HttpUriRequest request, HttpContext context) {
		try {
			return client.execute(request, context);
		} catch (InterruptedIOException e) {
			// Aborting ends the request so its connection is not left held in the pool.
			request.abort();
			// Both timeout types extend InterruptedIOException, so this catch gets them first;
			// this check keeps timeouts as network errors, and only other interrupts become
			// NotModifiedException.
			if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
				throw new NetworkException(e);
			}
			throw new NotModifiedException("Interrupt exception");
		} catch (IOException e) {
			request.abort();
			throw new NetworkException(e);
		}
	}

	public void shutdown() {
		// Closes the manager's connections; the client cannot send requests after this.
		connectionManager.shutdown();
	}

	/**
	 * The method and the URI joined by one space, a GET becoming "GET " followed by its address.
	 */
	static String describeRequest(HttpUriRequest request) {
		return request.getMethod() + " " + request.getURI();
	}
}
