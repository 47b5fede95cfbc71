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
    // Cache-miss path: the adapter is attached over the empty list before reloadNotes runs.
    NoteAdapterRefresher.this.loader.activity.noteAdapter = new NoteListAdapter(NoteAdapterRefresher.this.loader.activity, NoteAdapterRefresher.this.loader.activity.noteList.getItems());
    NoteAdapterRefresher.this.loader.activity.listView.setAdapter(NoteAdapterRefresher.this.loader.activity.noteAdapter);
    NoteAdapterRefresher.this.loader.activity.reloadNotes();
  }
}
