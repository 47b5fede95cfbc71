/*
 * After a cache miss, builds a note adapter over the activity's newly created empty note list,
 * attaches it to the list view, then calls reloadNotes to fill it.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.view.adapter.NoteListAdapter;

final class NoteAdapterRefresher
  implements Runnable
{
  final NoteCacheLoader loader;

  NoteAdapterRefresher(NoteCacheLoader noteCacheLoader)
  {
    loader = noteCacheLoader;
  }

  @Override
  public final void run()
  {
    this.loader.activity.noteAdapter = new NoteListAdapter(this.loader.activity, this.loader.activity.noteList.getItems());
    this.loader.activity.listView.setAdapter(this.loader.activity.noteAdapter);
    this.loader.activity.reloadNotes();
  }
}
