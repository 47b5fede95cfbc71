/*
 * Lists content statuses and picks the message string resource to show for each.
 */
package jp.quatenex.cafe.android.enums;

import jp.quatenex.cafe.R;

public enum ContentStatus {
    NO_AUTH, NORMAL, DELETED_BY_CAFE_ADMINISTRATOR, BLIND, TOP_BLIND, DELETED, PAUSED;

    /**
     * 表示メッセージのリソースIDを取得する。
     * 
     * @return 表示メッセージのリソースID
     */
    public final int getDisplayMessageResId() {
        int resId = R.string.not_displayed;
        // Administrator deletion, missing authorization and BLIND all share the not-displayed
        // message.
        if (DELETED_BY_CAFE_ADMINISTRATOR == this || NO_AUTH == this) {
            resId = R.string.not_displayed;
        } else if (DELETED == this) {
            resId = R.string.f22_err_comment_unable_to_reply_deleted_comment;
        } else if (BLIND == this) {
            resId = R.string.not_displayed;
        } else {
            // NORMAL, TOP_BLIND and PAUSED fall here and get 0, meaning no message resource.
            resId = 0;
        }
        return resId;
    }

}
