package jp.quatenex.cafe.android.api.http;

/**
 * getQuery() is appended to the URL exactly as returned, so it must include any leading "?" and
 * its own encoding.
 */
public interface QueryParams extends ApiRequest {

	/**
	 * Query 파라미터를 리턴한다.
	 */
	String getQuery();
}
