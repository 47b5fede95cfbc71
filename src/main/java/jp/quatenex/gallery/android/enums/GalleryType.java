/*
 * Maps gallery types to string codes and back. fromValue defaults to CAFE rather than to a
 * sentinel, so an unmatched or null code such as "X" is read as CAFE.
 */
package jp.quatenex.gallery.android.enums;

public enum GalleryType {
    CAFE("C"),
    LINECAMERA("LC"),
    LINECAMERAALBUM("LCA"),
    EMPTY_GALLERY("EG");

    private final String type;

    private GalleryType(final String type) {
        this.type = type;
    }

    public final String getValue() {
        return this.type;
    }

    public static GalleryType fromValue(final String value) {
        for (final GalleryType adjustable : GalleryType.values()) {
            if (adjustable.getValue().equals(value)) {
                return adjustable;
            }
        }
        return CAFE;
    }
}
