/*
 * Badge callback for the notices screen: it pushes badge counts into NoticeActivity and refreshes
 * only when the update was not tagged with NoticeActivity's own name.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;

final class NoticeBadgeListener
  implements BadgeListener
{
  final NoticeActivity activity;

  NoticeBadgeListener(NoticeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is unused; this overload only delegates to the one-argument constructor.
   */
  NoticeBadgeListener(NoticeActivity activity, byte b)
  {
    this(activity);
  }

  @Override
  public final void onBadgeFailed()
  {
    // On failure, the badge item currently held by BadgeManager is shown instead.
    this.activity.updateBadges(BadgeManager.getInstance().getBadgeItem());
  }

  @Override
  public final void onBadgeUpdated(BadgeItemModel item, Object obj)
  {
    this.activity.updateBadges(item);
    // Only reload when the badge request came from another screen
    if (!obj.equals(NoticeActivity.class.getName()))
      this.activity.onRefresh();
  }
}
