/*
 * Maps one-letter content codes to constants.
 */
package jp.quatenex.cafe.android.enums;

public enum ContentType {
    /**
     * The codes do not always follow the initials: SHOPPING is "H", MUSICALBUM is "A" and SONG is
     * "O".
     */
    MIX("M"), PHOTO("P"), VIDEO("V"), SCHEDULE("S"), SHOPPING("H"), MUSICALBUM("A"), SONG(
            "O"),
    UNDEFINED("");

    private final String value;

    private ContentType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Returns UNDEFINED for any unmatched code or null.
     */
    public static ContentType fromValue(String value) {
        for (ContentType type : ContentType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
