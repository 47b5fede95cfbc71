/*
 * Parses decimal strings to long or int. Empty input, as judged by CafeTextUtils.isEmpty, returns
 * 0, and any parse failure prints the stack trace and also returns 0. For example, "12a" yields 0,
 * the same as "0".
 */
package jp.quatenex.cafe.android.util;

public final class NumberParser {
    public static long parseLong(final String string) {
        long ret = 0L;
        if (!CafeTextUtils.isEmpty(string)) {
            try {
                ret = Long.valueOf(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static int parseInt(final String string) {
        int ret = 0;
        if (!CafeTextUtils.isEmpty(string)) {
            try {
                ret = Integer.valueOf(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
