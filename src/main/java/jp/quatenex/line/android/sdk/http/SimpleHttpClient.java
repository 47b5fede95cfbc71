/*
 * Sends form-encoded HTTP POST requests and returns the response body as a UTF-8 string. The
 * constructor clones cached default parameters, optionally adds a user agent, registers plain
 * sockets for http on port 80 and HostnameSslSocketFactory for https on port 443, and builds a
 * DefaultHttpClient on a thread-safe connection manager with an interceptor from
 * RequestInterceptorFactory. post builds the form entity. execute runs the request, turns non-2xx
 * codes into HttpStatusException and wraps gzip bodies in GzipHttpEntity. readBody then reads the
 * body and releases the entity. close shuts the connection manager down.
 */
package jp.quatenex.line.android.sdk.http;

import java.io.Closeable;
import java.util.List;

import jp.quatenex.line.android.sdk.ServerConfig;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * http post に機能を限定して実装した、シンプルな HttpClient です。
 * SDK 内部使用のためのクラスで、public API のようなために外部から使用することは想定していません。
 * finalize していないので、使い終わったら必ず close()
 */
public class SimpleHttpClient implements Closeable {

    /**
     * The tag is the simple class name, 16 characters, which is within SdkLogger's 23-character
     * limit.
     */
    private static final SdkLogger log = new SdkLogger(SimpleHttpClient.class.getSimpleName());

    public static final NameValuePair placeholder = null;

    /**
     * リクエストを実行する HttpClient です。
     */
    protected final DefaultHttpClient client;

    /**
     * Every constructor ends in the String one, which sets this to true, so execute always checks
     * 2xx responses for gzip encoding.
     */
    protected final boolean gzipEnabled;

    /** デフォルトの HTTP パラメータをキャッシュします。 */
    private volatile static BasicHttpParams defaultParams;

    // /////////////////////////////////////////////////////////////////////////
    // constructor

    public SimpleHttpClient() {
        // Chains through the private byte constructor to the String one with a null user agent, so
        // no User-Agent is set and the cloned defaults are used unchanged.
        this((byte) 0);
    }

    private SimpleHttpClient(final byte unused) {
        this(null);
    }

    /**
     * ユーザーエージェントを設定する場合は内部にパラメータを保持します。
     * @param userAgent ユーザーエージェント。
     */
    public SimpleHttpClient(final String userAgent) {
        // Each client gets its own copy of the parameters, so a user agent set here does not alter
        // the shared defaults.
        BasicHttpParams params = createParams(userAgent);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        PlainSocketFactory plainSocketFactory = PlainSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
        HostnameSslSocketFactory sslSocketFactory = new HostnameSslSocketFactory();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        // The thread-safe manager pools connections for all requests of this client until close()
        // shuts it down.
        ThreadSafeClientConnManager cm= new ThreadSafeClientConnManager(params, schemeRegistry);
        client = new DefaultHttpClient(cm, params);

        gzipEnabled = true;

        // intercept request.
        client.addRequestInterceptor(RequestInterceptorFactory.create());
    }

    // /////////////////////////////////////////////////////////////////////////
    // static

    /**
     * エンティティを消費します。例外はログに出力して無視します。
     */
    @SuppressWarnings("deprecation")
    private static void consumeQuietly(final HttpEntity entity) {
        // A response without a body has a null entity, so there is nothing to release.
        if (entity == null) {
            return;
        }
        try {
            entity.consumeContent();
        } catch (Exception exception) {
            log.verbose(exception);
        }
    }

    /**
     * response から body を読み込んで、String 形式で返します。
     */
    @SneakyThrows
    private static String readBody(final HttpResponse response) {
        HttpEntity entity = null;
        try {
            entity = response.getEntity();
            // A missing entity yields an empty string rather than null, and the finally block
            // releases the entity even if reading throws.
            return entity == null ? "" : EntityUtils.toString(entity, HTTP.UTF_8);
        } finally {
            consumeQuietly(entity);
        }
    }

    /**
     * create HttpParams from default params.
     * @param userAgent ユーザーエージェント。
     */
    private static BasicHttpParams createParams(final String userAgent) {
        BasicHttpParams params = null;
        try {
            // 初回のみデフォルトパラメータを生成します。
            if (defaultParams == null) {
                // Built lazily without locking; threads racing here may each build a set, but
                // every set holds the same values.
                defaultParams = createDefaultParams();
            }
            // If cloning throws, the catch builds fresh defaults and the user agent is not applied
            // to them.
            params = (BasicHttpParams) defaultParams.clone();
            if (StringUtils.isNotEmpty(userAgent)) {
                HttpProtocolParams.setUserAgent(params, userAgent);
            }
        } catch (Exception exception) {
            log.verbose(exception);

            // if clone failed, create by self.
            params = createDefaultParams();
        }
        return params;
    }

    private static BasicHttpParams createDefaultParams() {
        BasicHttpParams defaultParams = new BasicHttpParams();

        // With stale checking off, a pooled connection is reused without being probed before each
        // request.
        HttpConnectionParams.setStaleCheckingEnabled(defaultParams, false);

        // Set the connection timeout and the socket timeout (SO_TIMEOUT) in milliseconds.
        int timeoutSocket = 20 * 1000;
        // 20 * 1000 gives 20000 ms, used both for opening the connection and as the socket read
        // timeout.
        HttpConnectionParams.setConnectionTimeout(defaultParams, timeoutSocket);
        HttpConnectionParams.setSoTimeout(defaultParams, timeoutSocket);

        // set the socket buffer size.
        HttpConnectionParams.setSocketBufferSize(defaultParams, 8 * 1024);

        HttpClientParams.setRedirecting(defaultParams, true);

        return defaultParams;
    }

    // /////////////////////////////////////////////////////////////////////////
    // actions

    /**
     * リソースを解放します。
     * この HttpClient は使うことができなくなります。
     */
    @Override
    public final void close() {
        // Shuts down the connection manager behind every request of this instance, so this must be
        // the last call on it.
        this.client.getConnectionManager().shutdown();
    }

    @SneakyThrows
    private HttpResponse execute(HttpUriRequest request) {
        // Logs the request URI only in debug mode.
        if (ServerConfig.getDebug()) {
            log.verbose(request.getURI());
        }
        final HttpResponse response = client.execute(request);

        final int code = response.getStatusLine().getStatusCode();
        // Only codes 200 to 299 count as success; for example, 204 returns the response, while 404
        // releases the entity and throws HttpStatusException(404).
        if (200 <= code && code < 300) {
            if (gzipEnabled) {
                final HttpEntity entity = response.getEntity();
                // wrap if gzip encoding.
                final Header header = entity != null ? entity.getContentEncoding() : null;
                boolean gzip = false;
                if (header != null) {
                    final HeaderElement[] elements = header.getElements();
                    for (int l = 0; l < elements.length; ++l) {
                        if ("gzip".equalsIgnoreCase(elements[l].getName())) {
                            gzip = true;
                            break;
                        }
                    }
                }

                if (gzip) {
                    // The wrapper decompresses as the body is read, so readBody receives
                    // decompressed text.
                    response.setEntity(new GzipHttpEntity(entity));
                }
            }
            return response;
        }

        // エンティティを解放してから例外を投げます。
        if (response != null) {
            // Releasing the entity before throwing frees the connection, because the caller never
            // receives the response to release it.
            consumeQuietly(response.getEntity());
        }
        throw new HttpStatusException(code);
    }

    /**
     * HTTP POST リクエストを実行します。
     * @param url リクエスト先 URL 。
     * @param params キーアンドペアで指定します（post body）。
     * @return レスポンスボディを String 形式で返します。
     * 例外はそのまま呼び出し元に投げます。ステータスコードが 2xx 以外の場合は HttpStatusException を投げます。
     */
    @SneakyThrows
    public final String post(final String url, final List<NameValuePair> params) {
        UrlEncodedFormEntity entity = null;
        // When params is null or empty, the POST is sent with no body at all rather than an empty
        // form.
        if (params != null && !params.isEmpty()) {
            entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        }
        final HttpPost method = new HttpPost(url);
        method.setEntity(entity);
        // execute throws for any non-2xx code, so readBody runs only for successful responses.
        return readBody(execute(method));
    }
}
