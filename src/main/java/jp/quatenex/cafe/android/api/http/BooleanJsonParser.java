/*
 * Converts a scalar "result" string with Boolean.valueOf, so "true" in any letter case gives true
 * and any other text gives false.
 */
package jp.quatenex.cafe.android.api.http;

public final class BooleanJsonParser extends ScalarJsonParser<Boolean> {
	/**
	 * @see jp.quatenex.cafe.android.api.http.ScalarJsonParser#convert(java.lang.String)
	 */
	@Override
	public Boolean convert(String text) {
		return Boolean.valueOf(text);
	}
}
