package jp.quatenex.cafe.android.enums;

/**
 * Kinds of the user's notifications. The value is the constant's name on the wire and in parcels.
 */
public enum NotificationType {
    LIKE("LIKE"), COMMENT("COMMENT"), JOINPOST_COMMENT("JOINPOST_COMMENT"), SUMMON("SUMMON"), INVITATION("INVITATION"),
    CAFE_JOIN_REQUEST("CAFE_JOIN_REQUEST"), CAFE_JOIN_ALLOW("CAFE_JOIN_ALLOW"), CAFE_JOIN_DENY("CAFE_JOIN_DENY"),
    CAFE_MANAGER_AUTH_APPOINTMENT("CAFE_MANAGER_AUTH_APPOINTMENT"), CAFE_MANAGER_AUTH_CHANGE("CAFE_MANAGER_AUTH_CHANGE"),
    ADMIN_OPERATION("ADMIN_OPERATION"), UNDEFINED("");

    private final String value;

    NotificationType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final String getCode() {
        return value;
    }

    /**
     * A null or unknown value gives UNDEFINED.
     */
    public static NotificationType fromValue(String value) {
        for (NotificationType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }

    public static NotificationType fromCode(String code) {
        return fromValue(code);
    }

    public static NotificationType fromName(String name) {
        return fromValue(name);
    }
}
