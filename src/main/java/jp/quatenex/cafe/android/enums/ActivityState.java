/*
 * Converts between activity-state strings and constants.
 */
package jp.quatenex.cafe.android.enums;

public enum ActivityState {
    ACTIVITY("ACTIVITY"), INACTIVITY("INACTIVITY"), UNDEFINED("");

    private String value;

    private ActivityState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Scans constants in declaration order and returns UNDEFINED when no value matches, a null
     * argument included, because equals is called on the constant's value.
     */
    public static ActivityState fromValue(String value) {
        for (ActivityState state : ActivityState.values()) {
            if (state.value.equals(value))
                return state;
        }

        return UNDEFINED;
    }
}
