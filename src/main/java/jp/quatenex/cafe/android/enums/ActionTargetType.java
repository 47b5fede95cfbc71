/*
 * Maps the string codes of the things an action can target to constants, with UNDEFINED as the
 * fallback for any unmatched code.
 */
package jp.quatenex.cafe.android.enums;

public enum ActionTargetType {
    POST("POST")
    , COMMENT("COMMENT")
    , LIKE("LIKE")
    , UNDEFINED("")

    ;
    private final String code;

    private ActionTargetType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public static ActionTargetType fromCode(String code) {
        for (ActionTargetType type : ActionTargetType.values()) {
            // The comparison runs on the constant's code, so a null argument never matches and
            // ends at UNDEFINED.
            if (type.code.equals(code)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
