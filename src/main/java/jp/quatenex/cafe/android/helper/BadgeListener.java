/*
 * Callback contract for badge fetch outcomes, invoked by BadgeManager's notify methods.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;

public interface BadgeListener {

    public void onBadgeUpdated(BadgeItemModel item, Object from);

    public void onBadgeFailed();

}
