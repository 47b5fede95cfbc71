/*
 * Runnable that switches CafePostListActivity's empty area to the post-browsing-unavailable error:
 * the error sticker, title and body are shown, and the arrow and action button are hidden.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.util.GraphicUtils;

final class ErrorStateUpdater
    implements Runnable {

    final CafePostListActivity activity;

    ErrorStateUpdater(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        int contentHeight = activity.emptyView.getHeight();
        activity.stickerImage.setImageResource(R.drawable.sticker_error);
        activity.messageTitle.setText(R.string.error_post_browsing_unavailable_title);
        activity.messageText.setText(R.string.error_post_browsing_unavailable);
        activity.messageTitle.setVisibility(View.VISIBLE);
        activity.messageText.setVisibility(View.VISIBLE);
        activity.arrowIcon.setVisibility(View.GONE);
        activity.actionButton.setVisibility(View.GONE);

        // The sticker is shown only when emptyView is taller than dpToPx(222); a height of 0, as
        // before layout, hides it.
        if (contentHeight > GraphicUtils.dpToPx(222.0F)) {
            activity.stickerImage.setVisibility(View.VISIBLE);
        } else {
            activity.stickerImage.setVisibility(View.GONE);
        }
    }

}
