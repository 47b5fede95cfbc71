/*
 * Sends the same form body and headers as PostRequestFactory, but as a PUT, by overriding only the
 * step that creates the request.
 */
package jp.quatenex.android.common.http;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPut;

public class PutRequestFactory extends PostRequestFactory {

  @Override
  protected final HttpEntityEnclosingRequestBase createEntityRequest(final String url) {
    HttpPut req = new HttpPut(url);
    RequestHelper.addGzipHeader(req);
    return req;
  }
}
