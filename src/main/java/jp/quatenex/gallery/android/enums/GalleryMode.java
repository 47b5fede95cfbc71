/*
 * Maps gallery modes to short string codes and back. fromValue compares codes exactly and falls
 * back to UNDEFINED for unknown or null input, so callers never receive null.
 */
package jp.quatenex.gallery.android.enums;

public enum GalleryMode {
    IMAGE("I"),
    VIDEO("V"),
    UNDEFINED("");

    private final String type;

    private GalleryMode(final String type) {
        this.type = type;
    }

    public final String getValue() {
        return this.type;
    }

    public static GalleryMode fromValue(final String value) {
        for (final GalleryMode adjustable : GalleryMode.values()) {
            if (adjustable.getValue().equals(value)) {
                return adjustable;
            }
        }
        return UNDEFINED;
    }
}
