package jp.quatenex.cafe.android.enums;

public enum CafeMediaType {
    IMAGE("I"), VIDEO("V"), UNDEFINED("");

    private final String value;

    private CafeMediaType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Expects the one-letter wire form, "I" or "V". A null or unknown value gives UNDEFINED, never
     * null.
     */
    public static CafeMediaType fromValue(String value) {
        CafeMediaType[] types = values();
        for (CafeMediaType type : types) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }

}
