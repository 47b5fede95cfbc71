/*
 * Pull-to-refresh handler for notes: it records the refresh event, then, unless the activity
 * reports missing list state, starts a HEADER_LOADING NoteListLoader kept in loadTask.
 */
package jp.quatenex.cafe.android.activity.mypage;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.NoteLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class NoteRefreshListener
  implements PullToRefreshBase.OnRefreshListener
{
  final NoteActivity activity;

  NoteRefreshListener(NoteActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onRefresh()
  {
    // Tracked on every pull, even when isListStateMissing then blocks the load.
    NstatTracker.trackEvent("miv_mai", "refresh");
    if (!this.activity.isListStateMissing())
    {
      // This uses the six-argument constructor, so direction is 0 and no target item id is set,
      // unlike the seven-argument call in NoticeRefreshListener.
      this.activity.loadTask = new AsyncJob(this.activity.getActivity(), new NoteListLoader(this.activity, this.activity, NoteLoadingType.HEADER_LOADING, this.activity.noteList, this.activity.noteAdapter, this.activity.refreshableList), true);
      this.activity.loadTask.execute();
    }
  }
}
