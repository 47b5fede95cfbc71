/*
 * HTTP transport over Apache DefaultHttpClient with a thread-safe connection manager, fixed
 * timeouts and no automatic redirects. The user agent is a static string that initUserAgent or
 * setUserAgent must fill before any instance is built, because the constructor asserts it and
 * copies it into the client parameters. execute builds the request through the set RequestFactory,
 * or a GET factory by default, and sends it. It returns the response only when the status is 200.
 * Send failures become NetworkException, and bad responses become ApiException or
 * HttpStatusException.
 */
package jp.quatenex.android.common.http;

import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.UserAgentUtils;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.android.common.exception.NetworkException;

public class SimpleHttpClient implements HttpTransport {
  static public final TagLogger log = new TagLogger("HandyHttpClient");

  DefaultHttpClient httpClient;
  ClientConnectionManager connectionManager;
  HttpParams params;
  /**
   * Shared by all instances; changing it later affects only clients created afterwards, since each
   * constructor copies it into its own parameters.
   */
  static public String userAgent = null;
  RequestFactory requestFactory = null;

  public SimpleHttpClient() {
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    // https goes through HostNameSocketFactory on port 443, while plain http uses port 80.
    registry.register(new Scheme("https", new HostNameSocketFactory(), 443));

    params = new BasicHttpParams();
    HttpConnectionParams.setStaleCheckingEnabled(params, false);

    // Both limits are in milliseconds, so connecting, and each wait for data, may take at most 20
    // seconds before failing.
    HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
    HttpConnectionParams.setSoTimeout(params, 20 * 1000);
    HttpConnectionParams.setSocketBufferSize(params, 8192);

    // Don't handle redirects -- return them to the caller.
    HttpClientParams.setRedirecting(params, false);
    AssertionException.checkNotNull(userAgent);
    HttpProtocolParams.setUserAgent(params, userAgent);

    connectionManager = new ThreadSafeClientConnManager(params, registry);
    httpClient = new DefaultHttpClient(connectionManager, params);
  }

  static public void initUserAgent(final Context context) {
    PackageManager packageManager = context.getPackageManager();
    String packageName = context.getPackageName();
    PackageInfo packageInfo;
    try {
      packageInfo = packageManager.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new AssertionException(e);
    }

    Locale locale = context.getResources().getConfiguration().locale;
    String localeString = locale.toString().replace("_", "-");

    // For example, package "a.b.demo" contributes "demo", and locale ja_JP becomes "ja-JP". A
    // package name without a dot is used whole, since lastIndexOf returns -1.
    userAgent = String.format("androidapp.%s/%s (Linux; U; Android %s; %s; %s Build/%s)",
        packageName.substring(packageName.lastIndexOf(".") + 1, packageName.length()),
        packageInfo.versionName,
        android.os.Build.VERSION.SDK_INT,
        localeString,
        Build.MODEL, Build.ID);
  }

  static public void setUserAgent(final Context context, final String uaPrefix) {
    userAgent = UserAgentUtils.createUserAgent(context, uaPrefix);
  }

  public final void setCookieStore(final CookieStore cookieStore) {
    httpClient.setCookieStore(cookieStore);
  }

  public final CookieStore getCookieStore() {
    return httpClient.getCookieStore();
  }

  /**
   * (request作成を注入する{RequestFactory})
   * 
   * @param actual
   *          request作成を注入する{RequestFactory}
   */
  public final void setRequestFactory(final RequestFactory actual) {
    this.requestFactory = actual;
  }

  @Override
  public final HttpResponse execute(final String url) {
    if (DebugConfig.isDebug()) {
      log.debug("getHttpResponse() : " + url);
    }
    // The default factory is created once and kept, and a set factory is reused for every later
    // call, so its stored parameters are sent again each time.
    if (requestFactory == null) {
      requestFactory = new GetRequestFactory();
    }
    HttpUriRequest request = requestFactory.createRequest(url);
    if (DebugConfig.isDebug()) {
      log.verbose("getHttpResponse() : headers");
      for (Header header : request.getAllHeaders()) {
        log.verbose(" " + header.getName() + " : " + header.getValue());
      }
    }
    HttpResponse response = null;
    try {
      response = httpClient.execute(request);
    } catch (Exception e) {
      // Aborting stops the failed request before the failure is rethrown as NetworkException.
      request.abort();
      throw new NetworkException(e);
    }
    checkResponse(response);
    return response;
  }

  /**
   * Runs before execute returns, so callers of execute only ever receive a response with status
   * 200.
   */
  protected void checkResponse(final HttpResponse response) {
    ApiException.checkNotNull(response);
    ApiException.checkNotNull(response.getStatusLine());
    HttpStatusException.checkStatus(response.getStatusLine().getStatusCode());
  }

  @Override
  public final void shutdown() {
    if (httpClient != null) {
      // Shutting down the connection manager closes its connections; JsonHttpClient calls this
      // after each body read.
      connectionManager.shutdown();
    }
  }

}
