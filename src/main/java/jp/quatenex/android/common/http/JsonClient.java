/*
 * Fetches a URL's body as a string, or reads the body of a given response.
 */
package jp.quatenex.android.common.http;

import org.apache.http.HttpResponse;

public interface JsonClient {
  String getJsonString(String url);

  String readBody(HttpResponse res);
}
