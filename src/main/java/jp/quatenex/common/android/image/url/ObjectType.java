/*
 * Object categories, each carrying a one-letter code that PathUrlBuilder inserts as a path
 * segment.
 */
package jp.quatenex.common.android.image.url;

public enum ObjectType {
    CAFE("c"), //
    USER("u"), //
    MEDIA("p"),
    SOCIAL("s");

    ObjectType(String code) {
        this.code = code;
    }

    String code;

    public final String getCode() {
        return code;
    }
}
