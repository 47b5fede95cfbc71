/*
 * Converts between board-type strings and constants.
 */
package jp.quatenex.cafe.android.enums;

public enum BoardType {
    OFFICIAL("OFFICIAL"),
    GENERAL("GENERAL"),
    NOTICE("NOTICE"),
    UNDEFINED("");

    private String value;

    private BoardType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Scans constants in declaration order and returns UNDEFINED when no value matches; null
     * cannot match because equals is called on the constant's value.
     */
    public static BoardType fromValue(String value) {
        for (BoardType type : BoardType.values()) {
            if (type.value.equals(value))
                return type;
        }

        return UNDEFINED;
    }
}
