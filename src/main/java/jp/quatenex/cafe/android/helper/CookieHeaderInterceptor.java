/*
 * Sets the Cookie header built by CookieHelper and the User-Agent of SimpleHttpClient on each
 * image request it receives, replacing any earlier values of those two headers.
 */
package jp.quatenex.cafe.android.helper;

import org.apache.http.client.methods.HttpUriRequest;

import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.common.android.image.url.CookieHelper;
import jp.quatenex.common.android.image.url.RequestCustomizer;

final class CookieHeaderInterceptor implements RequestCustomizer {

    final ImageCacheConfigurer owner;

    CookieHeaderInterceptor(ImageCacheConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public final void customize(HttpUriRequest request) {
        request.setHeader("Cookie", CookieHelper.buildCookieHeader());
        request.setHeader("User-Agent", SimpleHttpClient.userAgent);
    }
}
