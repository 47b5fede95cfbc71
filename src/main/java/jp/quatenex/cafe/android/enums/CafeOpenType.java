/*
 * Pairs the public and private cafe open types with their string values and display message
 * resources.
 */
package jp.quatenex.cafe.android.enums;

import jp.quatenex.cafe.R;

public enum CafeOpenType {
    PUBLIC("PUBLIC", R.string.publicCafe),
    PRIVATE("PRIVATE", R.string.privateCafe),
    /**
     * UNDEFINED carries 0 as its message resource, which is not a valid Android resource ID.
     */
    UNDEFINED("", 0);

    private final String value;

    private final int messageResId;

    private CafeOpenType(String value, int messageResId) {
        this.value = value;
        this.messageResId = messageResId;
    }

    public final String getValue() {
        return value;
    }

    public final int getMessageResId() {
        return messageResId;
    }

    /**
     * Returns UNDEFINED for any unmatched value or null.
     */
    public static CafeOpenType fromValue(String value) {
        for (CafeOpenType type : CafeOpenType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
