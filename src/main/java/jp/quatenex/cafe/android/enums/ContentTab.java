/*
 * Maps the tab strings "cafe", "staff" and "message" to constants.
 */
package jp.quatenex.cafe.android.enums;

public enum ContentTab {
    CAFE("cafe"), STAFF("staff"), MESSAGE("message");

    private final String value;

    private ContentTab(String value) {
        this.value = value;
    }

    /**
     * Unknown or null input falls back to CAFE; there is no undefined constant.
     */
    public static ContentTab fromValue(final String value) {
        for (ContentTab tab : ContentTab.values()) {
            if (tab.value.equals(value)) {
                return tab;
            }
        }
        return CAFE;
    }
}
