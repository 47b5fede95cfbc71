/*
 * Runnable that shows the not-member notice in CafePostListActivity's empty area and hides the
 * sticker.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.GraphicUtils;

final class NotMemberStateUpdater
    implements Runnable {

    final CafePostListActivity activity;

    NotMemberStateUpdater(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        int contentHeight = activity.emptyView.getHeight();
        activity.messageTitle.setText(R.string.not_member_no_posts);
        activity.messageText.setText(R.string.not_member_no_posts_body);
        activity.messageTitle.setVisibility(View.VISIBLE);
        activity.messageText.setVisibility(View.VISIBLE);
        activity.stickerImage.setVisibility(View.GONE);
        // The arrow is made visible only above dpToPx(181); otherwise its visibility is left
        // unchanged, not hidden.
        if (contentHeight > GraphicUtils.dpToPx(181.0F)) {
            activity.arrowIcon.setVisibility(View.VISIBLE);
        }
    }

}
