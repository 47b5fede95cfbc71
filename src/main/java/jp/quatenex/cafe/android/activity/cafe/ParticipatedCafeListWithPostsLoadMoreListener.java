/*
 * Handles the list reaching its last item. When the refreshable list reports more data, it logs a
 * "viewmore" event, shows the footer, and runs a footer-loading HotCafeListLoadingCommand as the
 * activity's refreshTask. Nothing happens when no more data exists.
 */
package jp.quatenex.cafe.android.activity.cafe;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.android.api.listloader.CafeWithPostsLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.CafeLog;

final class ParticipatedCafeListWithPostsLoadMoreListener implements OnLastItemVisibleListener {

	final ParticipatedCafeListWithPostsActivity Owner;

	ParticipatedCafeListWithPostsLoadMoreListener(final ParticipatedCafeListWithPostsActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override  // 리스트 바닥에 도달했을때
    public final void onLastItemVisible() {
        CafeLog.debug("onFooterRefresh");

        if (Owner.refreshableSectionListView.isMoreDataExist())
        {
            NstatTracker.trackEvent(Owner.getLogSourceName(), "viewmore");
            Owner.refreshableSectionListView.showFooterView();
            // Storing the job in the activity's refreshTask replaces any earlier job held there.
            Owner.refreshTask = new AsyncJob(Owner.getActivity(), new HotCafeListLoadingCommand(Owner,
                    Owner, CafeWithPostsLoadingType.FOOTER_LOADING,
                    Owner.cafeInfo, Owner.sectionAdapter, Owner.refreshableSectionListView, 0, 0), true);
            Owner.refreshTask.execute();
        }
    }	
}
