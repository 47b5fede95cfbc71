/*
 * Maps cafe join codes to constants and their join-message string resources.
 */
package jp.quatenex.cafe.android.enums;

import jp.quatenex.cafe.R;

public enum JoinType {
    COMMON("C", R.string.freeJoin),
    /**
     * ARTIST shares the free-join message with COMMON, so the message alone cannot tell the two
     * apart.
     */
    ARTIST("F", R.string.freeJoin),
    APPROVAL("A", R.string.approveJoin),
    UNDEFINED("", 0);

    private final String code;

    private final int messageResId;

    private JoinType(String code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }

    public final String getCode() {
        return code;
    }

    public final int getMessageResId() {
        return messageResId;
    }

    /**
     * Returns UNDEFINED, whose message resource is 0, for any unmatched code or null.
     */
    public static JoinType fromCode(String code) {
        for (JoinType type : JoinType.values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return UNDEFINED;
    }

    /**
     * Same as getCode, kept under a second name.
     */
    public final String getValue() {
        return getCode();
    }
}
