/*
 * When the last list item becomes visible and more data exists, shows the footer and runs a
 * footer-loading ParticipatedCafeListTask over the activity's model, adapter and list view.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;

final class ParticipatedCafeLoadMoreListener implements OnLastItemVisibleListener {

	final ParticipatedCafeListActivity Owner;

	ParticipatedCafeLoadMoreListener(final ParticipatedCafeListActivity activity)
	{
		this.Owner = activity;
	}
	
    @Override  // ListView 의 마지막 아이템이 보이면
    public final void onLastItemVisible() {

        if (Owner.refreshableListView.isMoreDataExist())
        {
             Owner.refreshableListView.showFooterView();

           // When the activity is embedded, the job is attached to the parent activity; otherwise
           // it is attached to the activity itself.
           final Activity hostActivity = (Owner.getParent() != null)
		  							   ? Owner.getParent()
		  							   : Owner;
           // This constructor leaves page at 0, so clearResult resets the related-cafe marks after
           // the load.
           final AsyncJob asyncJob = new AsyncJob(hostActivity, new ParticipatedCafeListTask(Owner, Owner, FilteredLoadingType.FOOTER_LOADING,
        		   Owner.cafeListModel, Owner.cafeListAdapter, Owner.refreshableListView), true);

           asyncJob.execute();
           return;
        }
    }	
}
