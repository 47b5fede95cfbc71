/*
 * Hook applied to each image HttpGet before it is sent; DEFAULT changes nothing.
 */
package jp.quatenex.common.android.image.url;

import org.apache.http.client.methods.HttpUriRequest;

public interface RequestCustomizer {
    static final RequestCustomizer DEFAULT = new NoOpRequestCustomizer();

    void customize(HttpUriRequest request);
}
