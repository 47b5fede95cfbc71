/*
 * The concrete client returned for every service type; both hooks forward to static methods of
 * ObsConnectionHelper.
 */
package jp.quatenex.cafe.android.obs.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class ObsClientImpl extends ObsClient {

    @Override
    final void writeExtraHeaders(final OutputStream os) throws IOException {
        ObsConnectionHelper.writeExtraHeaders(os);
    }

    @Override
    final void configureConnection(final HttpURLConnection connection) {
        ObsConnectionHelper.configureConnection(connection);
    }

}
