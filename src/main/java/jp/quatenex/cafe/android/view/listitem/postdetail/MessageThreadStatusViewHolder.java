/*
 * Drives the message thread status row in post detail: a text and an icon that either say there
 * are no threads yet or offer to switch between the full and simple thread views. The constructor
 * caches both child views, and drawContent sets them from the message count and the current detail
 * level.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.enums.DetailLevel;

public class MessageThreadStatusViewHolder {

    private final LinearLayout baseView;

    private final TextView messageThreadStatusTextView;
    
    private final ImageView imageView;

    public MessageThreadStatusViewHolder(Activity context) {
        baseView = (LinearLayout) context.getLayoutInflater().inflate(
                R.layout.list_item_post_detail_message_see_all, null);
        messageThreadStatusTextView = (TextView) baseView
                .findViewById(R.id.messageThreadStatusTextView);
        imageView = (ImageView) baseView.findViewById(R.id.image_view);
    }

    /**
     * @return the baseView
     */
    public LinearLayout getBaseView() {
        return baseView;
    }

    /**
     * Zero messages shows the no-threads text and hides the icon. Otherwise a null or SIMPLE level
     * offers "see all", and any other level offers "see simple", each with its matching icon.
     */
    public void drawContent(int messageCount, DetailLevel detailLevel) {
        if (messageCount == 0) {
            messageThreadStatusTextView.setText(R.string.no_message_threads_yet);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            if (detailLevel != null && detailLevel != DetailLevel.SIMPLE) {
                messageThreadStatusTextView.setText(R.string.see_simple_message_thread);
                imageView.setImageResource(R.drawable.message_seesimple_icon);
            } else {
                messageThreadStatusTextView.setText(R.string.see_all_message_thread);
                imageView.setImageResource(R.drawable.message_seeall_icon);
            }
        }
    }
}
