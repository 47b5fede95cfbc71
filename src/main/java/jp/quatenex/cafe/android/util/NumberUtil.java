package jp.quatenex.cafe.android.util;

public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The decimal number in the text, or 0 when it is empty or not a number.
     */
    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
