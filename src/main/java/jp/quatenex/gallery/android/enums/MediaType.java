/*
 * Maps media types to one-letter codes and back. fromValue matches case-sensitively, so "i" or
 * null gives UNDEFINE rather than IMAGE or null.
 */
package jp.quatenex.gallery.android.enums;

public enum MediaType {
    IMAGE("I"),
    VIDEO("V"),
    CAMERA("C"),
    UNDEFINE("U");

    private final String type;

    private MediaType(final String type) {
        this.type = type;
    }

    public final String getValue() {
        return this.type;
    }

    public static MediaType fromValue(final String value) {
        for (final MediaType adjustable : MediaType.values()) {
            if (adjustable.getValue().equals(value)) {
                return adjustable;
            }
        }
        return UNDEFINE;
    }
}
