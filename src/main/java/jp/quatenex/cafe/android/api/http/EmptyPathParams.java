package jp.quatenex.cafe.android.api.http;

/**
 * PATH 파라미터가 없는 요청을 처리할 때 사용한다.
 */
public final class EmptyPathParams implements PathParams {

	/**
	 * @see jp.quatenex.cafe.android.api.http.PathParams#getPath()
	 */
	@Override
	public String getPath() {
		// An empty path makes the URL exactly the base URL plus basePath.
		return "";
	}
}
