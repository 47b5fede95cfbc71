package jp.quatenex.cafe.android.api.post;

import jp.quatenex.cafe.android.api.http.PathParams;

final class QueryStringHolder implements PathParams {
	private final PostApi2 owner;
	private final String query;


	QueryStringHolder(PostApi2 owner, String query) {
		this.owner = owner;
		this.query = query;
	}

	@Override
	public final String getPath() {
		// Returns the query string the caller built, unchanged.
		return query;
	}

}
