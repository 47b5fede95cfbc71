/*
 * Holds the prebuilt friends-list query string and returns it unchanged as the request path.
 */
package jp.quatenex.cafe.android.api.sns;

import jp.quatenex.cafe.android.api.http.PathParams;

final class FriendsQuery implements PathParams {

	final SnsApi api;
	final String query;

	FriendsQuery(SnsApi api, String query) {
		this.api = api;
		this.query = query;
	}

	@Override
	public final String getPath() {
		return query;
	}
}
