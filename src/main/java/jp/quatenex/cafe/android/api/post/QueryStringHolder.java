/*
 * Passes a ready-made query string, built by getCommentsPage through QueryStringBuilder, to
 * EtagApiClient as PathParams, returning it unchanged.
 */
package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class QueryStringHolder implements PathParams {
	private final PostApiClient owner;
	private final String query;


	QueryStringHolder(PostApiClient owner, String query) {
		this.owner = owner;
		this.query = query;
	}

	@Override
	public final String getPath() {
		return query;
	}

}
