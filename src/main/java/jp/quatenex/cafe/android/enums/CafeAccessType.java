/*
 * Converts between cafe access strings and constants.
 */
package jp.quatenex.cafe.android.enums;

public enum CafeAccessType {
    PUBLIC("PUBLIC"), PRIVATE("PRIVATE"), MEMBER("MEMBER"), UNDEFINED("");

    String value;

    private CafeAccessType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Returns UNDEFINED when no value matches, and for null as well, because equals is called on
     * the constant's value.
     */
    public static CafeAccessType fromValue(String value) {
        for (CafeAccessType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
