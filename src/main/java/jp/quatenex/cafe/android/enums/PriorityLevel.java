/*
 * Maps priority-level strings to constants and exposes a second, code-named form of each lookup.
 */
package jp.quatenex.cafe.android.enums;

public enum PriorityLevel {
    /**
     * Unlike most types here, UNDEFINED has the value "UNDEFINED", so fromValue("UNDEFINED")
     * returns it by match.
     */
    HIGH("HIGH"), NORMAL("NORMAL"), LOW("LOW"), ZERO("ZERO"), UNDEFINED("UNDEFINED");

    private final String value;

    private PriorityLevel(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Any other unmatched value or null also returns UNDEFINED.
     */
    public static PriorityLevel fromValue(String value) {
        for (PriorityLevel l : PriorityLevel.values()) {
            if (l.value.equals(value)) {
                return l;
            }
        }
        return UNDEFINED;
    }

    public final String getCode() {
        return getValue();
    }

    /**
     * Same lookup as fromValue, under a second name.
     */
    public static PriorityLevel fromCode(String code) {
        return fromValue(code);
    }
}
