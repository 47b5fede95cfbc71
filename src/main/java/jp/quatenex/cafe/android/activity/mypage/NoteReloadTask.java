/*
 * Releases the note adapter's bitmaps, but only if the activity is still paused when this runs.
 */
package jp.quatenex.cafe.android.activity.mypage;

final class NoteReloadTask
  implements Runnable
{
  final NoteActivity activity;

  NoteReloadTask(NoteActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    if (this.activity.paused)
      this.activity.releaseAdapterBitmaps();
  }
}
