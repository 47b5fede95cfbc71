/*
 * Inflates the border row under a post's content. For the MESSAGE tab, the constructor sets the
 * message background once and drawContent then leaves the row unchanged. For every other tab,
 * drawContent shows the extra bottom layout only for TYPE_END_TOP_BODY_WITH_MEDIA and hides it
 * otherwise.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.enums.ContentTab;
import jp.quatenex.cafe.android.enums.PostViewType;

public class ContentBottomBorderViewHolder {

    private final LinearLayout baseView;

    private final LinearLayout contentExtraBottomLayout;
    /**
     * Saved here so drawContent can skip visibility changes for the MESSAGE tab.
     */
    private ContentTab postListType;

    public ContentBottomBorderViewHolder(Activity activityContext, final ContentTab postListType) {
        this.postListType = postListType;
        LayoutInflater li = activityContext.getLayoutInflater();
        baseView = (LinearLayout) li.inflate(R.layout.list_item_post_detail_bottom_border, null);

        contentExtraBottomLayout = (LinearLayout) baseView.findViewById(R.id.contentExtraBottomLayout);

        if (ContentTab.MESSAGE.equals(postListType)) {
            contentExtraBottomLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.end_contents_message_bg_03));
        }
    }

    public void drawContent(final PostViewType postViewType) {
        // For the MESSAGE tab the visibility given by the inflated layout is never changed.
        if (!ContentTab.MESSAGE.equals(postListType)) {
            if (postViewType == PostViewType.TYPE_END_TOP_BODY_WITH_MEDIA) {
                contentExtraBottomLayout.setVisibility(View.VISIBLE);
            } else {
                contentExtraBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    public LinearLayout getBaseView() {
        return baseView;
    }
}
