/*
 * Releases the notice adapter's bitmaps, but only if the activity is still paused when this runs.
 */
package jp.quatenex.cafe.android.activity.mypage;

final class NoticeReloadTask
  implements Runnable
{
  final NoticeActivity activity;

  NoticeReloadTask(NoticeActivity activity)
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
