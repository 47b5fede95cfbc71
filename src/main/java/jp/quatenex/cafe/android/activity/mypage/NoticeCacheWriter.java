/*
 * Stores a notification list model in the data cache under the "Notice" key.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.api.model.user.NotificationListModel;
import jp.quatenex.cafe.android.cache.DataCache;

final class NoticeCacheWriter
  implements Runnable
{
  final NoticeActivity activity;
  final NotificationListModel model;

  NoticeCacheWriter(NoticeActivity activity, NotificationListModel model)
  {
    this.activity = activity;
    this.model = model;
  }

  @Override
  public final void run()
  {
    try
    {
      DataCache.getInstance().put("Notice", this.model, "Notice");
      return;
    }
    catch (Exception e)
    {
      // If the put throws, the "Notice" entry is removed and the stack trace printed, so no
      // earlier copy stays cached.
      DataCache.getInstance().remove("Notice");
      e.printStackTrace();
    }
  }
}
