/*
 * Badge callback for the post list screen: an update passes on the item it receives, and a failure
 * falls back to the item the BadgeManager singleton already holds, so the count is applied in both
 * cases.
 */
package jp.quatenex.cafe.android.activity.cafe;

import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;

/**
 * Relays badge results from the badge helper to the post list screen through applyBadgeCount.
 */
final class BadgeSelectListener implements BadgeListener {
    final CafePostListActivity activity;

    private BadgeSelectListener(CafePostListActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only opens the private one to the package.
     */
    BadgeSelectListener(CafePostListActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onBadgeUpdated(BadgeItemModel item, Object from) {
        CafePostListActivity.applyBadgeCount(activity, item);
    }

    @Override
    public final void onBadgeFailed() {
        CafePostListActivity.applyBadgeCount(activity, BadgeManager.getInstance().getBadgeItem());
    }

}
