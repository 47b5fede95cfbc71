/*
 * Stores a note list model in the data cache under the "Invitation" key that NoteCacheLoader reads
 * back.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.api.model.user.NoteListModel;
import jp.quatenex.cafe.android.cache.DataCache;

final class NoteCacheWriter
  implements Runnable
{
  final NoteActivity activity;
  final NoteListModel model;

  NoteCacheWriter(NoteActivity activity, NoteListModel model)
  {
    this.activity = activity;
    this.model = model;
  }

  @Override
  public final void run()
  {
    try
    {
      DataCache.getInstance().put("Invitation", this.model, "Invitation");
      return;
    }
    catch (Exception e)
    {
      // If the put throws, the entry is removed so the next NoteCacheLoader run takes the
      // cache-miss path.
      DataCache.getInstance().remove("Invitation");
      e.printStackTrace();
    }
  }
}
