/*
 * Maps sort orders to int codes through a lookup table that is built once, when the enum loads.
 */
package jp.quatenex.gallery.android.enums;

import java.util.HashMap;
import java.util.Map;

public enum SortType {
    NONE(0),
    // by photo TakenDate
    TAKEN(1),
    // by Added To Gallery order
    ADDED(2);

    private static final Map<Integer, SortType> intToEnum = new HashMap<Integer, SortType>();

    static {
        for (final SortType type : values()) {
            intToEnum.put(type.value, type);
        }
    }

    /**
     * Unknown codes yield null, not NONE: fromInt(5) finds no key and returns null.
     */
    public static SortType fromInt(final int value) {
        return intToEnum.get(value);
    }

    private final int value;

    private SortType(final int value) {
        this.value = value;
    }

}
