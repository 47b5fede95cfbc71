/*
 * Maps each mix of title, message and button arrangement to the dialog layout resource that
 * DialogLayoutSpec selects.
 */
package jp.quatenex.cafe.android.dialog;

import jp.quatenex.cafe.R;

enum DialogLayout {
    MESSAGE_ONLY(R.layout.cafe_dialog_message_only),
    TITLE(R.layout.cafe_dialog_w_title),
    BUTTON_HORIZONTAL(R.layout.cafe_dialog_w_button_horizontal),
    BUTTON_VERTICAL(R.layout.cafe_dialog_w_button_vertical),
    TITLE_WITH_BUTTON_HORIZONTAL(R.layout.cafe_dialog_w_title_w_button_horizontal),
    TITLE_WITH_BUTTON_VERTICAL(R.layout.cafe_dialog_w_title_w_button_vertical),
    ;

    int layoutResId;

    DialogLayout(int layoutResId) {
        this.layoutResId = layoutResId;
    }
}
