package jp.quatenex.cafe.android.api.http;

import java.io.IOException;

import a.a.a.g;
import a.a.a.k;

public final class JsonStreamUtils {

	/**
	 * ["str","str","str"] 와 같은 json array를 이터레이트 할 때, String 요소마다 콜백을 호출한다.<br>
	 *
	 * @param parser
	 * @param callback
	 * @throws IOException
	 */
	public static void forEachStringValue(g parser, ElementCallback callback)
			throws IOException {

		// The loop ends at the first END_ARRAY returned by parser.a(). The callback runs only when
		// parser.c() equals VALUE_STRING, and other kinds are skipped.
		while (parser.a() != k.END_ARRAY) {
			if (parser.c() == k.VALUE_STRING) {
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
	public static void forEachObjectValue(g parser, ElementCallback callback)
			throws IOException {
		// Same loop as above, but the callback runs only when parser.c() equals START_OBJECT.
		while (parser.a() != k.END_ARRAY) {
			if (parser.c() == k.START_OBJECT) {
				callback.onElement();
			}
		}
	}
}
