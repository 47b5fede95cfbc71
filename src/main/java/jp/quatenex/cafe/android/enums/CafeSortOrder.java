/*
 * Lists cafe sort orders, each with a short code and a label.
 */
package jp.quatenex.cafe.android.enums;

public enum CafeSortOrder {
    ACCURACY("A", "accuracy"), RECENT_UPDATE("RU", "update"), MEMBER_COUNT("MC", "members"), UNDEFINED(
            "UN", "");

    String code;
    String label;

    private CafeSortOrder(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Matches on the label, not the code: "update" gives RECENT_UPDATE, while "RU" matches nothing
     * and gives UNDEFINED.
     */
    public static CafeSortOrder fromLabel(String label) {
        for (CafeSortOrder order : CafeSortOrder.values()) {
            if (order.label.equals(label)) {
                return order;
            } // if
        } // for
        return UNDEFINED;
    } // fromLabel

} // enum CafeSortOrder
