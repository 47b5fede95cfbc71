/*
 * Performs one HTTP GET for the network test and always returns an ErrorInfo instead of throwing.
 * A new DefaultHttpClient serves each call and is shut down afterwards. Plain http URLs may first
 * be rewritten to go through SAFEFILTER_URL. Failures are recorded in cause and message, and the
 * elapsed time is recorded whether the request succeeds or fails.
 */
package jp.quatenex.common.android.safefilter.ui;

import java.io.IOException;

import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.android.core.PropertiesLoader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 通信テスト用のHTTP GET. 結果は ErrorInfo に入れて返す:
 * statusCode, summary = 本文, code = レスポンスヘッダ, detail = 文字コード, timestampMs = 所要時間(ms),
 * cause と message = 例外. 接続できない場合の cause は NetworkException.
 */
public final class HttpFetcher {

    /**
     * When set in config.properties, every "http://host/path" is fetched as SAFEFILTER_URL + "/host/path"
     * (the test targets are outside servers).
     */
    private static final String SAFEFILTER_URL = PropertiesLoader.load().getProperty("SAFEFILTER_URL");

    private HttpFetcher() {
    }

    /**
     * @param timeoutMs 接続と読み込みのタイムアウト. 0 は無制限
     */
    public static ErrorInfo fetch(String url, String charset, HttpParams params, int timeoutMs) {
        ErrorInfo result = new ErrorInfo();
        // Set before the request, so failed results also carry the charset.
        result.detail = charset;
        // Writes the timeouts into the caller's params object; 0 or a negative value leaves it as
        // it was.
        if (timeoutMs > 0) {
            HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
            HttpConnectionParams.setSoTimeout(params, timeoutMs);
        }
        String target = url;
        if (SAFEFILTER_URL != null && url.startsWith("http://") && !url.startsWith(SAFEFILTER_URL)
                && !url.startsWith("http://127.0.0.1")) {
            target = SAFEFILTER_URL + "/" + url.substring("http://".length());
        }
        DefaultHttpClient client = new DefaultHttpClient(params);
        // Timing starts after the client is built, so it covers the request and the body read.
        long start = System.currentTimeMillis();
        try {
            HttpResponse response = client.execute(new HttpGet(target));
            result.statusCode = response.getStatusLine().getStatusCode();
            StringBuilder headers = new StringBuilder();
            for (Header header : response.getAllHeaders()) {
                headers.append(header.getName()).append(": ").append(header.getValue()).append('\n');
            }
            result.code = headers.toString();
            result.summary = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), charset);
        } catch (IOException e) {
            // Only unknown-host and refused-connection errors become NetworkException; timeouts
            // and other IOExceptions are stored unchanged.
            result.cause = e instanceof java.net.UnknownHostException || e instanceof java.net.ConnectException
                    ? new NetworkException(e) : e;
            result.message = e.toString();
        } catch (RuntimeException e) {
            result.cause = e;
            result.message = e.toString();
        } finally {
            result.timestampMs = System.currentTimeMillis() - start;
            // Releases the connections of the client created for this call only.
            client.getConnectionManager().shutdown();
        }
        return result;
    }
}
