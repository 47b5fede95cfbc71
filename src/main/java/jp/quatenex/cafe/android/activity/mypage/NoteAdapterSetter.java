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
    // Cache-hit path: attaches an adapter over the cached notes. Unlike the miss path, it does not
    // call reloadNotes.
    NoteAdapterSetter.this.loader.activity.noteAdapter = new NoteListAdapter(NoteAdapterSetter.this.loader.activity, NoteAdapterSetter.this.loader.activity.noteList.getItems());
    NoteAdapterSetter.this.loader.activity.listView.setAdapter(NoteAdapterSetter.this.loader.activity.noteAdapter);
    NoteAdapterSetter.this.loader.activity.updateEmptyViews(false);
  }
}
