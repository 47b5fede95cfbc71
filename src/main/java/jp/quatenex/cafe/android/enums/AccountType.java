/*
 * Maps account-kind strings to constants. fromValue checks each constant and returns UNDEFINED for
 * null or unknown input, so it never returns null.
 */
package jp.quatenex.cafe.android.enums;

public enum AccountType {
    NAVER_USER("NAVER_USER"), LINE_USER("LINE_USER"), UNDEFINED("");

    private final String value;

    private AccountType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public static AccountType fromValue(String value) {
        AccountType[] types = values();
        for (AccountType type : types) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
