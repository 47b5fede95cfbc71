/*
 * Stand-in support code: an error answer of the local cafe API replacement, sent as
 * {"errorCode":..,"errorMessage":..}, the envelope the app's ApiError reads.
 */
package jp.quatenex.stubs;

public final class ApiFailure extends RuntimeException {
    /** Codes that the app's ApiError tells apart. */
    public static final int AUTH = 401;
    public static final int NOT_FOUND = 150101;
    public static final int ACCESS_DENIED = 150401;
    public static final int NO_WRITE_PRIVILEGES = 60102;
    public static final int BAD_REQUEST = 150400;
    public static final int CONFLICT = 150409;
    public static final int CAFE_DELETED = 30405;
    public static final int LINE_NOT_CONNECTED = 200102;
    public static final int USER_NOT_EXIST = 70404;
    public static final int OWNER_CANNOT_BE_BANNED = 90110;
    public static final int BLOCKED_MEMBER = 90107;
    public static final int NOT_A_MEMBER = 90104;
    public static final int POST_NOT_EXIST = 20404;
    public static final int NOT_A_MEMBER_USER = 90400;
    public static final int CAFE_HAS_MEMBERS = 90401;
    public static final int NO_PRIVILEGES = 60105;
    public static final int NO_DELETE_PRIVILEGES = 60104;
    public static final int UNABLE_TO_DELETE_HAS_POST = 40408;
    public static final int UNABLE_TO_DELETE_LAST_BOARD = 40409;
    public static final int BOARD_NO_CREATING_PRIVILEGES = 40101;
    public static final int BOARD_NO_DELETE_PRIVILEGES = 40104;
    public static final int BOARD_NAME_MUST_BE_UNIQUE = 40413;

    public final int code;

    public ApiFailure(int code, String message) {
        super(message);
        this.code = code;
    }
}
