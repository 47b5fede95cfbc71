/*
 * Builds an Apache HttpClient interceptor that asks servers for gzip-compressed responses.
 */
package jp.quatenex.line.android.sdk.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * SimpleHttpClient のリクエストに gzip 圧縮を要求するヘッダーを付けます（応答は GzipHttpEntity が解凍します）。
 */
final class RequestInterceptorFactory {

    static HttpRequestInterceptor create() {
        return new HttpRequestInterceptor() {
            @Override
            public void process(final HttpRequest request, final HttpContext context) {
                // An Accept-Encoding header that the caller already set is kept and is not joined
                // by a second one.
                if (!request.containsHeader("Accept-Encoding")) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
            }
        };
    }
}
