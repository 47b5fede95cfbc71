/*
 * Lists share kinds with two-letter codes.
 */
package jp.quatenex.cafe.android.enums;

public enum ShareType {
    SHORTCUT("SC"),
    SEND("SD"),
    INVITE("IV"),
    UNDEFINED("");

    private final String code;

    private ShareType(String code) {
        this.code = code;
    }
}
