/*
 * Maps media filter strings to constants, including ALL.
 */
package jp.quatenex.cafe.android.enums;

public enum MediaFilterType {
    MIX("MIX"), PHOTO("PHOTO"), VIDEO("VIDEO"), SCHEDULE("SCHEDULE"), SHOPPING("SHOPPING"), MUSICALBUM(
            "MUSICALBUM"), ALL("ALL"), UNDEFINED("");

    private final String value;

    private MediaFilterType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Matches the exact uppercase string, so "photo" matches nothing; any unmatched value or null
     * yields UNDEFINED.
     */
    public static MediaFilterType fromValue(String value) {
        for (MediaFilterType type : MediaFilterType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
