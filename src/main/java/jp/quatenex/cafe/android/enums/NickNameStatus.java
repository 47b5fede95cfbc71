package jp.quatenex.cafe.android.enums;

/**
 * Whether a nickname is free to take, as the server reports it.
 */
public enum NickNameStatus {
    AVAILABLE("AVAILABLE"), DUPLICATED("DUPLICATED"), UNDEFINED("");

    private final String value;

    NickNameStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * A null or unknown value gives UNDEFINED.
     */
    public static NickNameStatus fromValue(String value) {
        for (NickNameStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return UNDEFINED;
    }
}
