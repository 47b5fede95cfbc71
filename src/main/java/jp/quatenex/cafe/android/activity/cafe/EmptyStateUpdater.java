/*
 * Runnable that fills CafePostListActivity's empty-list area with a message that fits the current
 * filter and membership. A member viewing all boards with the new-post filter gets an invite
 * prompt. A non-member in that view gets either the not-member notice or a plain no-posts notice,
 * and any other board or filter gets a change-filter prompt. Before layout, emptyView's height is
 * 0, which hides the sticker in every branch.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.util.GraphicUtils;

final class EmptyStateUpdater
    implements Runnable {

    final CafePostListActivity activity;

    EmptyStateUpdater(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        int popHeight = activity.emptyView.getHeight();
        // Member case: the title, body and invite button are shown. arrowIcon is not touched here,
        // so it keeps whatever visibility an earlier updater set.
        if (activity.isAllBoards() && activity.isNewPostFilter() && activity.cafeItem.isJoined()) {
            activity.messageTitle.setText(R.string.msg_no_post);
            activity.messageText.setText(R.string.msg_first_invite_body);
            activity.actionButton.setText(R.string.invite_friend);
            activity.stickerImage.setImageResource(R.drawable.sticker_03);
            activity.messageTitle.setVisibility(View.VISIBLE);
            activity.messageText.setVisibility(View.VISIBLE);
            activity.actionButton.setVisibility(View.VISIBLE);

            // The sticker shows only when emptyView is taller than GraphicUtils.dpToPx(266); a
            // shorter view hides it.
            if (popHeight > GraphicUtils.dpToPx(266.0F)) {
                activity.stickerImage.setVisibility(View.VISIBLE);
            } else {
                activity.stickerImage.setVisibility(View.GONE);
            }
        } else {
            if (activity.isAllBoards() && activity.isNewPostFilter()) {
                // Both filter checks already hold in this branch, so only join type and approval
                // count decide. getJoinWaitUserCount() is reached only for APPROVAL cafes.
                boolean isPending = (activity.cafeItem.getCafeType() == JoinType.APPROVAL)
                                    && activity.isAllBoards()
                                    && activity.isNewPostFilter()
                                    && (activity.cafeItem.getJoinWaitUserCount() > 0);

                // actionButton visibility is not changed in this branch, so it keeps its earlier
                // state.
                if (isPending) {
                    activity.messageTitle.setText(R.string.not_member_no_posts);
                    activity.messageText.setText(R.string.not_member_no_posts_body);
                    activity.messageTitle.setVisibility(View.VISIBLE);
                    activity.messageText.setVisibility(View.VISIBLE);
                    activity.stickerImage.setVisibility(View.GONE);
                    activity.arrowIcon.setVisibility(View.GONE);
                } else {
                    // A cafe that is not APPROVAL, or one with no waiting users, shows only the
                    // no-posts title. The body text, arrow and button are hidden, and the sticker
                    // needs more than dpToPx(123) of height.
                    activity.messageTitle.setText(R.string.msg_no_post);
                    activity.stickerImage.setImageResource(R.drawable.sticker_03);
                    activity.messageTitle.setVisibility(View.VISIBLE);
                    activity.messageText.setVisibility(View.GONE);
                    activity.arrowIcon.setVisibility(View.GONE);
                    activity.actionButton.setVisibility(View.GONE);
                    if (popHeight > GraphicUtils.dpToPx(123.0F)) {
                        activity.stickerImage.setVisibility(View.VISIBLE);
                    } else {
                        activity.stickerImage.setVisibility(View.GONE);
                    }
                }
            } else {
                // Reached whenever a specific board or a filter other than new posts is active,
                // whatever the membership; the button is labelled to change the filter and the
                // sticker is always hidden.
                activity.messageTitle.setText(R.string.msg_no_item_by_filter_title);
                activity.messageText.setText(R.string.msg_no_item_by_filter_body);
                activity.actionButton.setText(R.string.change_fitler);
                activity.messageTitle.setVisibility(View.VISIBLE);
                activity.messageText.setVisibility(View.VISIBLE);
                activity.arrowIcon.setVisibility(View.GONE);
                activity.actionButton.setVisibility(View.VISIBLE);
                activity.stickerImage.setVisibility(View.GONE);
            }
        }
    }

}
