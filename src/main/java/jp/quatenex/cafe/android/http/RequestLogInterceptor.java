/*
 * Writes a description of each request to the Android log, using the tag and priority held by the
 * owning client wrapper.
 */
package jp.quatenex.cafe.android.http;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class RequestLogInterceptor implements HttpRequestInterceptor {
	
	private final HttpClientWrapper owner;

	RequestLogInterceptor(HttpClientWrapper owner) {
		super();
		this.owner = owner;
	}

	public void process(HttpRequest request, HttpContext context) {
		// The target is read from the owner on every request, so setting or clearing it affects
		// the next request. A null target means nothing is logged.
		LogTarget lt = this.owner.logTarget;
		if (lt != null && Log.isLoggable(lt.tag, lt.priority) && request instanceof HttpUriRequest) {
			Log.println(lt.priority, lt.tag, HttpClientWrapper.describeRequest((HttpUriRequest) request));
		}
	}
}
