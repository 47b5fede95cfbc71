/*
 * Lists the entry point kinds; each carries a string value equal to its constant name, except
 * UNDEFINED.
 */
package jp.quatenex.cafe.android.enums;

public enum EntryPointType {
    CATEGORYTOP("CATEGORYTOP"),
    CATEGORY("CATEGORY"),
    PROFILE("PROFILE"),
    FILTER("FILTER"),
    BOARD("BOARD"),
    FAVORITECAFE("FAVORITECAFE"),
    BLANK("BLANK"),
    NICKNAMETOP("NICKNAMETOP"),
    NICKNAME("NICKNAME"),
    UNDEFINED("");

    private final String value;

    private EntryPointType(String value) {
        this.value = value;
    }

}
