/*
 * Holds the review states of an approval, each with a one-letter code, plus a lookup that goes by
 * constant name.
 */
package jp.quatenex.cafe.android.enums;

public enum ApprovalStatus {

    WAIT("W"), // 審査待ち状態
    REJECT("R"), // 拒絕状態
    APPROVED("A"); // 承認状態

    String code;

    private ApprovalStatus(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public static ApprovalStatus fromName(String name) {
        for (ApprovalStatus status : values()) {
            // The argument must not be null since equals is called on it; any unmatched name, such
            // as the code "W", yields APPROVED.
            if (name.equals(status.name())) {
                return status;
            }
        }
        return APPROVED;
    }
}
