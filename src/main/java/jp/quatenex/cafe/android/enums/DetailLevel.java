/*
 * Two detail levels, each holding a lowercase string that has no accessor.
 */
package jp.quatenex.cafe.android.enums;

public enum DetailLevel {

    SIMPLE("simple"), FULL("full");

    private final String value;

    private DetailLevel(String value) {
        this.value = value;
    }

}
