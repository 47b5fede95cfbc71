package jp.quatenex.cafe.android.api.http;

/**
 * GET query params 가 없을 때 사용한다.
 */
public final class EmptyQueryParams implements QueryParams {

	/**
	 * @see jp.quatenex.cafe.android.api.http.QueryParams#getQuery()
	 */
	@Override
	public String getQuery() {
		// An empty query leaves the URL as the base URL plus basePath.
		return "";
	}
}
