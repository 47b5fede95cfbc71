/*
 * Click handler that asks NoteActivity to reload its notes; the clicked view itself is ignored.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.view.View;

final class NoteClickListener
  implements View.OnClickListener
{
  final NoteActivity activity;

  NoteClickListener(NoteActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.reloadNotes();
  }
}
