/*
 * Strategy that SimpleHttpClient uses to build the request for each URL.
 */
package jp.quatenex.android.common.http;

import org.apache.http.client.methods.HttpUriRequest;

public interface RequestFactory {
  HttpUriRequest createRequest(String url);
}
