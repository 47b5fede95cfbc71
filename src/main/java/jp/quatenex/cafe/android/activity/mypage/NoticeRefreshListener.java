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
    if (!NoticeRefreshListener.this.activity.isListStateMissing())
    {
      NstatTracker.trackEvent("mnw_mai", "refresh");
      // Direction 0 selects the constructor that also targets activity.lastItemId. The job is kept
      // in loadTask.
      NoticeRefreshListener.this.activity.loadTask = new AsyncJob(NoticeRefreshListener.this.activity.getActivity(), new NoticeListLoader(NoticeRefreshListener.this.activity, NoticeRefreshListener.this.activity, NotificationLoadingType.HEADER_LOADING, NoticeRefreshListener.this.activity.notificationList, NoticeRefreshListener.this.activity.adapter, NoticeRefreshListener.this.activity.pullToRefreshListView, 0), true);
      NoticeRefreshListener.this.activity.loadTask.execute();
    }
  }
}
