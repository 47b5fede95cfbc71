/*
 * When the last row is visible and more data exists, tracks a view-more event, shows the footer
 * and starts a FOOTER_LOADING NoticeListLoader.
 */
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
    if (this.activity.pullToRefreshListView.isMoreDataExist())
    {
      NstatTracker.trackEvent("mnw_mai", "viewmore");
      this.activity.pullToRefreshListView.showFooterView();
      // The six-argument constructor leaves direction 0 and sets no target item id; the new job
      // replaces whatever secondLoadTask held.
      this.activity.secondLoadTask = new AsyncJob(this.activity.getActivity(), new NoticeListLoader(this.activity, this.activity, NotificationLoadingType.FOOTER_LOADING, this.activity.notificationList, this.activity.adapter, this.activity.pullToRefreshListView), true);
      this.activity.secondLoadTask.execute();
    }
  }
}
