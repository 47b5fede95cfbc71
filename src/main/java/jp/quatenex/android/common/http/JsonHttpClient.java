/*
 * Fetches a URL through an HttpTransport and returns the whole response body as a string.
 * getJsonString executes the request and hands the response to readBody. readBody decodes gzip
 * when the Content-Encoding header says so, then closes the stream, consumes the entity and shuts
 * the transport down in its finally block. getJsonString calls shutdown again in its own finally
 * block.
 */
package jp.quatenex.android.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;

public final class JsonHttpClient implements JsonClient {
  static public final TagLogger log = new TagLogger("HandyHttpClient");

  HttpTransport transport;

  /**
   * (対象URLをHttpClientクラスを使って、JSON文字列として受け取る)
   */
  public JsonHttpClient() {
    this.transport = new SimpleHttpClient();
  }

  public JsonHttpClient(final HttpTransport transport) {
    this.transport = transport;
  }

  @Override
  public final String readBody(final HttpResponse res) {

    String ret = null;
    HttpEntity entity = res.getEntity();
    InputStream in = null;
    try {
      Header enc = res.getFirstHeader("Content-Encoding");
      if (enc != null && enc.getValue().equalsIgnoreCase("gzip")) {
        in = new GZIPInputStream(entity.getContent());
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // stream; an empty body makes next() throw, and that is rethrown as ApiException.
        ret = new Scanner(in).useDelimiter("\\A").next();
      } else {
        ret = EntityUtils.toString(entity);
      }
    } catch (Exception e) {
      throw new ApiException(e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
          log.warn(ignored);
        }
      }
      try {
        entity.consumeContent();
      } catch (IOException e) {
        throw new ApiException("consumeContent error : " + res, e);
      }
      transport.shutdown();
    }

    return ret;
  }

  @Override
  public final String getJsonString(final String url) {
    long t = 0;
    String ret = null;
    try {
      t = System.currentTimeMillis();
      HttpResponse res = transport.execute(url);
      ret = readBody(res);
      // Time and body are logged only when DebugConfig.isDebug() is true.
      if (DebugConfig.isDebug()) {
        log.debug(String.format("getJsonString (%d ms, %s) = %s", System.currentTimeMillis() - t, url, ret));
      }
    } finally {
      transport.shutdown();
    }
    return ret;
  }

}
