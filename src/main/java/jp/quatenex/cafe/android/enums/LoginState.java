package jp.quatenex.cafe.android.enums;

/**
 * The app's user mode, kept by ordinal in the preferences and sent to the server by its code.
 */
public enum LoginState {

    UNKNOWN(""), AUTO_CONTROL_MODE("A"), MANUAL_VERY_SIMPLE_MODE("V"), MANUAL_SIMPLE_MODE("S"), MANUAL_EXPERT_MODE("E"),
    AUTO_VERY_SIMPLE_MODE("AV"), AUTO_SIMPLE_MODE("AS"), AUTO_EXPERT_MODE("AE");

    private final String code;

    LoginState(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * A null or unknown code gives UNKNOWN.
     */
    public static LoginState fromValue(String value) {
        for (LoginState state : values()) {
            if (state.code.equals(value)) {
                return state;
            }
        }
        return UNKNOWN;
    }

    public final boolean isAutoMode() {
        return this == AUTO_CONTROL_MODE;
    }

    public final boolean isManualMode() {
        return this == MANUAL_EXPERT_MODE;
    }

    public final boolean isManualSimpleMode() {
        return this == MANUAL_SIMPLE_MODE;
    }

    /**
     * Every mode but UNKNOWN comes from a signed-in user.
     */
    public final boolean isLoggedIn() {
        return this != UNKNOWN;
    }

    /**
     * The main tabs' levels: simple shows the square only, basic adds the joined cafes, and full
     * (expert or automatic) adds the news as well.
     */
    public final boolean isSimple() {
        return this == MANUAL_VERY_SIMPLE_MODE;
    }

    public final boolean isBasic() {
        return this == MANUAL_SIMPLE_MODE;
    }

    public final boolean isFull() {
        return this == MANUAL_EXPERT_MODE || this == AUTO_CONTROL_MODE;
    }

    /**
     * The full modes explore every tab of the square; the others show only its explore tab.
     */
    public final boolean isExploreMode() {
        return isFull();
    }
}
