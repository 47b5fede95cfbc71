/*
 * Lists item layout types with one-letter codes.
 */
package jp.quatenex.cafe.android.enums;

public enum ItemLayoutType {
    TYPE_A("A"), TYPE_B("B"), UNDEFINED("");

    private final String code;

    private ItemLayoutType(String code) {
        this.code = code;
    }
}
