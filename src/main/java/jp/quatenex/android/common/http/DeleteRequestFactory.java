/*
 * Builds a DELETE request for the URL that asks for a gzip response; it sends no body and no extra
 * headers.
 */
package jp.quatenex.android.common.http;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class DeleteRequestFactory implements RequestFactory {
  @Override
  public HttpUriRequest createRequest(final String url) {
    HttpUriRequest req = new HttpDelete(url);
    RequestHelper.addGzipHeader(req);
    return req;
  }
}
