/*
 * Aborts an Apache HTTP request with a RuntimeException when the current thread's
 * HttpThreadPolicy.forbidden value is TRUE; null or false lets it proceed.
 */
package jp.quatenex.common.android.image;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HttpForbidInterceptor implements HttpRequestInterceptor { 
	public void process(HttpRequest request, HttpContext context) {
		if (Boolean.TRUE.equals(HttpThreadPolicy.forbidden.get())) {
			throw new RuntimeException("This thread forbids HTTP requests");
		}
	}
}
