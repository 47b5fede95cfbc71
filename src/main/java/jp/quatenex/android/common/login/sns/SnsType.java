package jp.quatenex.android.common.login.sns;

import java.util.Locale;

/**
 * Outside accounts a user can log in with; code is the oauthType the login server knows.
 */
public enum SnsType {
    TWITTER("twitter"),
    FACEBOOK("facebook"),
    YAHOO("yahoo"),
    LIVEDOOR("livedoor"),
    LINE("line"),
    UNKNOWN("");

    public final String code;

    private SnsType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * @return the type with this code (case ignored), or UNKNOWN
     */
    public static SnsType fromCode(String code) {
        if (code != null && code.length() > 0) {
            for (SnsType type : values()) {
                if (type.code.equalsIgnoreCase(code)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * Accepts the code or the constant's name, e.g. "Twitter" or "TWITTER"; anything else gives
     * UNKNOWN.
     */
    public static SnsType fromString(String name) {
        SnsType type = fromCode(name);
        if (type == UNKNOWN && name != null) {
            try {
                type = valueOf(name.trim().toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                type = UNKNOWN;
            }
        }
        return type;
    }

    public static boolean isTwitterOrFacebook(String code) {
        SnsType type = fromCode(code);
        return type == TWITTER || type == FACEBOOK;
    }

    public static boolean isLivedoor(String code) {
        return fromCode(code) == LIVEDOOR;
    }
}
