/*
 * Holds the query string built by getRepresentCafeList and returns it unchanged from getPath for
 * the /representCafes request.
 */
package jp.quatenex.cafe.android.api.cafe;

import jp.quatenex.cafe.android.api.http.PathParams;

final class RepresentCafesQuery implements PathParams {
    final CafeApiClient api;
    final String query;

    RepresentCafesQuery(CafeApiClient api, String query) {
        this.api = api;
        this.query = query;
    }

    @Override
    public String getPath() {
        return query;
    }
}
