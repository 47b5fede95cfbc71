package jp.quatenex.cafe.android.api.http;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;

/**
 * Jackson Library를 사용한 JSON 응답 파싱 작업 시 {@link ResponseParser#getResult()}가 리턴하기 위해 사용한다.
 */
public interface JacksonPayload {

	/**
	 * result: 뒷부분부터 파싱을 시작한다.
	 *
	 * @param parser
	 * @throws IOException
	 */
	void parse(JsonParser parser) throws IOException;
}
