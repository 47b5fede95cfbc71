/*
 * Lists member roles with one-letter codes; there is no reverse lookup from code.
 */
package jp.quatenex.cafe.android.enums;

public enum MemberRole {
    BLOCK("B"), NONE("N"), MEMBER("M"), ADMINISTRATOR("A"), OWNER("O");

    private String code;

    private MemberRole(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

}
