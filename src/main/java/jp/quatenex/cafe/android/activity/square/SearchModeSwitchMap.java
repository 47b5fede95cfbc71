package jp.quatenex.cafe.android.activity.square;

import jp.quatenex.cafe.android.enums.LoginState;

// Maps each view mode to its case index for switch statements.
final class SearchModeSwitchMap {
    /**
     * Indexed by LoginState ordinal. Entries left at 0 match no case, so a switch on them takes its
     * default branch.
     */
    static final int[] LOGIN_STATE_CASES = new int[LoginState.values().length];

    static {
        // Each entry is set in its own try, so a constant missing from LoginState at run time leaves
        // only that entry at 0.
        try {
            LOGIN_STATE_CASES[LoginState.AUTO_VERY_SIMPLE_MODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE_CASES[LoginState.MANUAL_VERY_SIMPLE_MODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE_CASES[LoginState.AUTO_SIMPLE_MODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE_CASES[LoginState.MANUAL_SIMPLE_MODE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE_CASES[LoginState.AUTO_EXPERT_MODE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            LOGIN_STATE_CASES[LoginState.MANUAL_EXPERT_MODE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }

}
