/*
 * Builds a GET request that asks for a gzip response; SimpleHttpClient falls back to this factory
 * when none is set.
 */
package jp.quatenex.android.common.http;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GetRequestFactory implements RequestFactory {
  @Override
  public HttpUriRequest createRequest(final String url) {
    HttpUriRequest req = new HttpGet(url);
    RequestHelper.addGzipHeader(req);
    return req;
  }
}
