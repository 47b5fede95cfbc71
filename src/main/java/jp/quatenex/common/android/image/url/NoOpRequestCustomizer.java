/*
 * Request customizer that leaves requests unchanged; RequestCustomizer.DEFAULT holds it.
 */
package jp.quatenex.common.android.image.url;

import org.apache.http.client.methods.HttpUriRequest;

final class NoOpRequestCustomizer implements RequestCustomizer {

    @Override
    public final void customize(HttpUriRequest request) {
    }
}
