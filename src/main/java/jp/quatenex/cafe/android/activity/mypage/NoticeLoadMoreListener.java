package jp.quatenex.cafe.android.activity.mypage;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.NotificationLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class NoticeLoadMoreListener
  implements PullToRefreshBase.OnLastItemVisibleListener
{
  final NoticeActivity activity;

  NoticeLoadMoreListener(NoticeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLastItemVisible()
  {
    // Runs only while the list reports more data. Otherwise reaching the end does nothing.
    if (NoticeLoadMoreListener.this.activity.pullToRefreshListView.isMoreDataExist())
    {
      NstatTracker.trackEvent("mnw_mai", "viewmore");
      // The footer is shown before the job starts. The job uses the constructor without a target
      // item and goes in secondLoadTask, so loadTask is left alone.
      NoticeLoadMoreListener.this.activity.pullToRefreshListView.showFooterView();
      NoticeLoadMoreListener.this.activity.secondLoadTask = new AsyncJob(NoticeLoadMoreListener.this.activity.getActivity(), new NoticeListLoader(NoticeLoadMoreListener.this.activity, NoticeLoadMoreListener.this.activity, NotificationLoadingType.FOOTER_LOADING, NoticeLoadMoreListener.this.activity.notificationList, NoticeLoadMoreListener.this.activity.adapter, NoticeLoadMoreListener.this.activity.pullToRefreshListView), true);
      NoticeLoadMoreListener.this.activity.secondLoadTask.execute();
    }
  }
}
