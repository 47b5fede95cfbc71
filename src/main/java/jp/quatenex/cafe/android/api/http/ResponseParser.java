package jp.quatenex.cafe.android.api.http;

import java.io.InputStream;

/**
 * Call setJson or setStream first, then parseResponse, then getResult.
 */
public interface ResponseParser<T> {

	void setJson(String json);

	void setStream(InputStream stream);

	/**
	 * JSON parsing을 담당. setJson() 또는 setStream() 호출 후, parseResponse() 호출한 다음 {@link #getResult()}를 호출해
	 * 결과를 받는다.
	 */
	void parseResponse();

	/**
	 * 파싱 결과를 리턴한다.
	 */
	T getResult();
}
