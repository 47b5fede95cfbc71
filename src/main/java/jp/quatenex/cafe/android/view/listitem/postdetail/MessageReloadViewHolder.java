/*
 * Inflates the post detail row for reloading messages and returns its root view; it holds no data
 * and binds nothing.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.widget.LinearLayout;

import jp.quatenex.cafe.R;

public class MessageReloadViewHolder {

    private final LinearLayout baseView;

    public MessageReloadViewHolder(Activity context) {
        baseView = (LinearLayout) context.getLayoutInflater().inflate(
                R.layout.list_item_post_detail_message_reload, null);
    }

    public LinearLayout getBaseView() {
        return baseView;
    }
}
