package jp.quatenex.cafe.android.api.http;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public final class JsonStreamUtils {

	/**
	 * ["str","str","str"] 와 같은 json array를 이터레이트 할 때, String 요소마다 콜백을 호출한다.<br>
	 *
	 * @param parser
	 * @param callback
	 * @throws IOException
	 */
	public static void forEachStringValue(JsonParser parser, ElementCallback callback)
			throws IOException {

		// The loop ends at the first END_ARRAY returned by parser.nextToken(). The callback runs only when
		// parser.getCurrentToken() equals VALUE_STRING, and other kinds are skipped.
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			if (parser.getCurrentToken() == JsonToken.VALUE_STRING) {
				callback.onElement();
			}
		}
	}

	/**
	 * [ { json object },{ json object },... ]과 같은 형태의 json을 iterate할 때, 오브젝트마다 콜백을 호출한다.<br>
	 *
	 * @param parser
	 * @param callback
	 * @throws IOException
	 */
	public static void forEachObjectValue(JsonParser parser, ElementCallback callback)
			throws IOException {
		// Same loop as above, but the callback runs only when parser.getCurrentToken() equals START_OBJECT.
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				callback.onElement();
			}
		}
	}
}
