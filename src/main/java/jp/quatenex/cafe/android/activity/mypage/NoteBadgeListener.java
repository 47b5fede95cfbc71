/*
 * Badge callback for the notes screen: it pushes badge counts into NoteActivity and refreshes the
 * note list only when the update was not tagged with NoteActivity's own name.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.helper.BadgeListener;
import jp.quatenex.cafe.android.helper.BadgeManager;

final class NoteBadgeListener
  implements BadgeListener
{
  final NoteActivity activity;

  NoteBadgeListener(NoteActivity activity)
  {
    this.activity = activity;
  }

  /**
   * The byte argument is unused; this overload only delegates to the one-argument constructor.
   */
  NoteBadgeListener(NoteActivity activity, byte b)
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
    if (!obj.equals(NoteActivity.class.getName()))
      this.activity.onRefresh();
  }
}
