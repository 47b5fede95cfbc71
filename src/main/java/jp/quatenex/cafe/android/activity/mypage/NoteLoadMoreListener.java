/*
 * When the last row becomes visible and the list reports more data, shows the footer, tracks a
 * view-more event and starts a FOOTER_LOADING NoteListLoader.
 */
package jp.quatenex.cafe.android.activity.mypage;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.NoteLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class NoteLoadMoreListener
  implements PullToRefreshBase.OnLastItemVisibleListener
{
  final NoteActivity activity;

  NoteLoadMoreListener(NoteActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLastItemVisible()
  {
    if (this.activity.refreshableList.isMoreDataExist())
    {
      this.activity.refreshableList.showFooterView();
      NstatTracker.trackEvent("miv_mai", "viewmore");
      // The new job replaces whatever pendingTask held; the six-argument constructor passes
      // direction 0 and sets no target item id.
      this.activity.pendingTask = new AsyncJob(this.activity.getActivity(), new NoteListLoader(this.activity, this.activity, NoteLoadingType.FOOTER_LOADING, this.activity.noteList, this.activity.noteAdapter, this.activity.refreshableList), true);
      this.activity.pendingTask.execute();
    }
  }
}
