package jp.quatenex.cafe.android.api.http;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;

import jp.quatenex.android.common.exception.AssertionException;

/**
 * Jackson Payload를 미리 만들어 놓고 그 부분을 직접 이 클래스에다 삽입해서 파싱하는 경우에 사용한다.
 * "result" path 내에 있는 JSON Object는 모조리 Payload객체에 들어간다.
 * 만약  "result" path에 JSON Object가 여러개있으면 미리 구현해놓은 Payload는 마지막으로 파싱된 결과가 남는다.
 *
 * @param <T>
 */
public final class PayloadJacksonParser<T extends JacksonPayload> extends JacksonResponseParser<T> {

	/**
	 * The caller's payload is filled in place and returned as the result, so reusing this parser
	 * reuses the same object.
	 */
	private T payload;

	/**
	 * @see jp.quatenex.cafe.android.api.http.ResponseParser#getResult()
	 */
	@Override
	public final T getResult() {
		return payload;
	}

	public PayloadJacksonParser(T payload) {
		this.payload = payload;
	}

	/**
	 * @see jp.quatenex.cafe.android.api.http.JacksonResponseParser#parseResult(JsonParser)
	 */
	@Override
	protected final void parseResult(JsonParser parser) throws IOException {
		// A null payload passed to the constructor fails here, at parse time.
		AssertionException.checkNotNull(payload);
		payload.parse(parser);
	}

	public final T getPayload() {
		return payload;
	}
}
