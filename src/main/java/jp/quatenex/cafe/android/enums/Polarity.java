/*
 * Pairs the positive and negative polarities with the codes "P" and "N".
 */
package jp.quatenex.cafe.android.enums;

public enum Polarity {
    POSITIVE("P"), NEGATIVE("N");

    private final String code;

    private Polarity(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
