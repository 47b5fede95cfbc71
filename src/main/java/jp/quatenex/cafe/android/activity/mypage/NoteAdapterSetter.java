/*
 * After a cache hit, wraps the cached note items in a new adapter, attaches it to the list view
 * and updates the empty views with a false failure flag, without reloading.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.view.adapter.NoteListAdapter;

final class NoteAdapterSetter
  implements Runnable
{
  final NoteCacheLoader loader;

  NoteAdapterSetter(NoteCacheLoader noteCacheLoader)
  {
    loader = noteCacheLoader;
  }

  @Override
  public final void run()
  {
    this.loader.activity.noteAdapter = new NoteListAdapter(this.loader.activity, this.loader.activity.noteList.getItems());
    this.loader.activity.listView.setAdapter(this.loader.activity.noteAdapter);
    this.loader.activity.updateEmptyViews(false);
  }
}
