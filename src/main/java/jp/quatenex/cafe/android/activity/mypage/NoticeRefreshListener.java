/*
 * Pull-to-refresh handler for notices that starts a HEADER_LOADING NoticeListLoader, kept in
 * loadTask, when the activity's list state is present.
 */
package jp.quatenex.cafe.android.activity.mypage;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.NotificationLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class NoticeRefreshListener
  implements PullToRefreshBase.OnRefreshListener
{
  final NoticeActivity activity;

  NoticeRefreshListener(NoticeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onRefresh()
  {
    // While isListStateMissing returns true, no load starts and no event is tracked.
    if (!this.activity.isListStateMissing())
    {
      NstatTracker.trackEvent("mnw_mai", "refresh");
      // The seven-argument constructor with direction 0 also makes the loader target
      // activity.lastItemId, which the note refresh path does not do.
      this.activity.loadTask = new AsyncJob(this.activity.getActivity(), new NoticeListLoader(this.activity, this.activity, NotificationLoadingType.HEADER_LOADING, this.activity.notificationList, this.activity.adapter, this.activity.pullToRefreshListView, 0), true);
      this.activity.loadTask.execute();
    }
  }
}
