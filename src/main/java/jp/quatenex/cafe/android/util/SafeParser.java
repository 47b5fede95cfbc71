/*
 * Null, non-numeric or out-of-range text yields zero rather than throwing.
 */
package jp.quatenex.cafe.android.util;

public final class SafeParser {

	public static long parseLongOrZero(String longStr) {
		try {
			return Long.valueOf(longStr);
		} catch (Exception e) {
			return 0;
		}
	}

}
