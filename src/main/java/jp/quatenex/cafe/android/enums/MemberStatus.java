/*
 * Maps membership strings from the server to statuses. BLOCKED is matched by the string BLOCK, not
 * by its constant name.
 */
package jp.quatenex.cafe.android.enums;

public enum MemberStatus {
    NONE("NONE"), // 비회원
    BLOCKED("BLOCK"), // 블럭 유져
    MEMBER("MEMBER"),
    OWNER("OWNER"),
    ADMINISTRATOR("ADMINISTRATOR");

    private String value;

    private MemberStatus(String v) {
        this.value = v;
    }

    public final String getValue() {
        return this.value;
    }

    public static MemberStatus fromValue(String value) {
        MemberStatus[] types = values();
        for (MemberStatus type : types) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        // Null or unrecognised strings count as NONE, the non-member status, so callers always get
        // a usable value.
        return NONE;
    }
}
