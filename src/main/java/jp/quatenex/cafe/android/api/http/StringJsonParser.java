package jp.quatenex.cafe.android.api.http;

/**
 * 서버의 result: 가 단순한 String 하나인 경우를 파싱할 때 사용한다.
 */
public final class StringJsonParser extends ScalarJsonParser<String> {

	/**
	 * @see jp.quatenex.cafe.android.api.http.ScalarJsonParser#convert(java.lang.String)
	 */
	@Override
	public String convert(String resultString) {
		// The "result" string is already the final value, so it is returned unchanged.
		return resultString;
	}
}
