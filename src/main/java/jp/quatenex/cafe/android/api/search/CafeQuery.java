/*
 * Holds the prebuilt cafe search query string and returns it unchanged as the path of the
 * /search/cafe request.
 */
package jp.quatenex.cafe.android.api.search;

import jp.quatenex.cafe.android.api.http.PathParams;

final class CafeQuery implements PathParams {

	final SearchApiImpl api;
	final String query;

	CafeQuery(SearchApiImpl api, String query) {
		this.api = api;
		this.query = query;
	}

	@Override
	public final String getPath() {
		return query;
	}
}
