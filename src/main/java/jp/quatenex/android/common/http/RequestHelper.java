/*
 * setHeader replaces any earlier Accept-Encoding header; JsonHttpClient decodes the gzip bodies
 * this requests.
 */
package jp.quatenex.android.common.http;

import org.apache.http.client.methods.HttpUriRequest;

public final class RequestHelper {
  // gzip
  static void addGzipHeader(final HttpUriRequest req) {
    req.setHeader("Accept-Encoding", "gzip");
  }
}
