package jp.quatenex.cafe.android.enums;

/**
 * Row kinds of the post detail list. The type id is the ordinal, so it stays within the adapter's
 * view type count.
 */
public enum CommentViewType {
    CONTENT_TOP_CONTENT, CONTENT_MIDDLE_MEDIA_CONTENT, CONTENT_LINK, LIKE_USER_PORTRAITS, CONTENT_BOTTOM_BORDER,
    COMMENT_OR_REPLY, SEE_MORE_COMMENT, SEE_MORE_REPLY, MESSAGE_THREAD, MESSAGE_THREAD_STATUS, MESSAGE_THREAD_RELOAD,
    MESSAGE_THREAD_LOADING, SEE_MORE_MESSAGE, SEE_MORE_MESSAGE_REPLY, LOADING_FOOTER;

    public final int getTypeId() {
        return ordinal();
    }

    public final int getValue() {
        return ordinal();
    }

    /**
     * An id outside the range gives null.
     */
    public static CommentViewType fromViewType(int typeId) {
        return typeId >= 0 && typeId < values().length ? values()[typeId] : null;
    }

    public static CommentViewType fromCode(int code) {
        return fromViewType(code);
    }
}
