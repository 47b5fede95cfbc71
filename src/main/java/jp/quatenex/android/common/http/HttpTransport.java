/*
 * Sends a request for a URL, and releases connections on shutdown.
 */
package jp.quatenex.android.common.http;

import org.apache.http.HttpResponse;

public interface HttpTransport {
  HttpResponse execute(String url);

  void shutdown();
}
