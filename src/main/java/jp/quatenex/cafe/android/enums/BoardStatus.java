package jp.quatenex.cafe.android.enums;

/**
 * Status of a board, read from the server by name.
 */
public enum BoardStatus {
    NORMAL, DELETED, DELETED_BY_CAFE_ADMINISTRATOR
}
