/*
 * Loads the cached note list into NoteActivity, then hands adapter setup to the UI thread through
 * one of two runnables.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.api.model.user.NoteListModel;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.util.CafeLog;

final class NoteCacheLoader
  implements Runnable
{
  final NoteActivity activity;

  NoteCacheLoader(NoteActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Both key arguments are "Invitation", the same key NoteCacheWriter stores under.
    this.activity.noteList = ((NoteListModel)DataCache.getInstance().get("Invitation", "Invitation"));
    if (this.activity.noteList == null)
    {
      CafeLog.debug("cache missed.");
      // On a miss an empty model is installed first, so NoteAdapterRefresher has an item list to
      // wrap before the reload fills it.
      this.activity.noteList = new NoteListModel();
      this.activity.runOnUiThread(new NoteAdapterRefresher(this));
      return;
    }
    CafeLog.debug("cache hit.");
    this.activity.runOnUiThread(new NoteAdapterSetter(this));
  }
}
