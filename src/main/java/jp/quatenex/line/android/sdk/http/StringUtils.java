/*
 * Null-safe string checks. isEmpty is true for null or zero length, and isBlank is also true for
 * strings made only of spaces, newlines, carriage returns and tabs, so " \t" is blank while " a"
 * is not.
 */
package jp.quatenex.line.android.sdk.http;

public final class StringUtils {

    public static boolean isBlank(final String value) {
        if (isEmpty(value)) {
            return true;
        }
        final int size = value.length();
        for (int i = 0; i < size; i++) {
            switch (value.charAt(i)) {
            case ' ':
            case '\n':
            case '\r':
            case '\t':
                break;
            default:
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(final String value) {
        return !isEmpty(value);
    }

}
