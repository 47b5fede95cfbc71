/*
 * Logs each outgoing request's method and URI, then runs it through one client wrapper built from
 * the global user agent. shutdown releases that client.
 */
package jp.quatenex.cafe.android.http;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.cafe.android.util.CafeLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * HTTPリクエストを実行する
 */
public final class HttpExecutor {

	private final HttpClientWrapper client;

	public HttpExecutor() {
		super();
		// The global user agent must be set before any executor is built. A null value fails this
		// check instead of producing a client without a user agent.
		AssertionException.checkNotNull(SimpleHttpClient.userAgent);
		this.client = HttpClientWrapper.newInstance(SimpleHttpClient.userAgent);
	}
	
	/**
	 * クライアントをシャットダウンする。
	 */
	public void shutdown() {
		client.shutdown();
	}

	public HttpResponse executeRequest(HttpUriRequest get, HttpContext context) {
		CafeLog.debug(get.getRequestLine().getMethod() + " Querying : " + get.getRequestLine().getUri());	

		// 通信実行
		return client.execute(get, context);
	}
}
