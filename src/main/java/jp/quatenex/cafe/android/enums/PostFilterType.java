package jp.quatenex.cafe.android.enums;

import jp.quatenex.cafe.R;

/**
 * Post list filters of a cafe's slide menu. The value is the menu action and the intent extra,
 * the code is the server's sortType.
 */
public enum PostFilterType {
    NEWPOST("NEWPOST", "new", R.string.filter_newpost), NEWCOMMENT("NEWCOMMENT", "comment", R.string.filter_newcomment),
    POPULAR("POPULAR", "popular", R.string.filter_popular), PAST("PAST", "past", R.string.filter_past),
    UNDEFINED("", "", R.string.filter_newpost);

    private final String value;
    private final String code;
    private final int labelResId;

    PostFilterType(String value, String code, int labelResId) {
        this.value = value;
        this.code = code;
        this.labelResId = labelResId;
    }

    public final String getValue() {
        return value;
    }

    public final String getCode() {
        return code;
    }

    public final int getLabelResId() {
        return labelResId;
    }

    /**
     * A null or unknown value gives UNDEFINED.
     */
    public static PostFilterType fromValue(String value) {
        for (PostFilterType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }

    /**
     * Accepts the value or the code; anything else gives UNDEFINED.
     */
    public static PostFilterType fromCode(String code) {
        for (PostFilterType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return fromValue(code);
    }
}
