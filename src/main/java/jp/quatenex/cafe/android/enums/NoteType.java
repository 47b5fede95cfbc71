package jp.quatenex.cafe.android.enums;

/**
 * Kinds of the notes (messages) a user receives. The value is the constant's name on the wire.
 */
public enum NoteType {
    CAFE_JOIN_ALLOW("CAFE_JOIN_ALLOW"), CAFE_JOIN_DENY("CAFE_JOIN_DENY"), CAFE_JOIN_REQUEST("CAFE_JOIN_REQUEST"),
    INVITATION("INVITATION"), ADMIN_OPERATION("ADMIN_OPERATION"), CAFE_MANAGER_AUTH_APPOINTMENT("CAFE_MANAGER_AUTH_APPOINTMENT"),
    CAFE_MANAGER_AUTH_CHANGE("CAFE_MANAGER_AUTH_CHANGE"), UNDEFINED("");

    private final String value;

    NoteType(String value) {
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
    public static NoteType fromValue(String value) {
        for (NoteType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
