package jp.quatenex.cafe.android.api.http;

/**
 * GET path params 를 사용하는 요청일 때 {@link ApiRequest}와 함께 사용한다.
 */
public interface PathParams extends ApiRequest {

	/**
	 * Path 파라미터를 리턴한다.
	 */
	String getPath();
}
