package jp.quatenex.cafe.android.enums;

public enum MediaType2 {
    IMAGE("I"), VIDEO("V"), UNDEFINED("");

    private final String value;

    private MediaType2(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Expects the one-letter wire form, "I" or "V". A null or unknown value gives UNDEFINED, never
     * null.
     */
    public static MediaType2 fromValue(String value) {
        MediaType2[] types = values();
        for (MediaType2 type : types) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }

}
