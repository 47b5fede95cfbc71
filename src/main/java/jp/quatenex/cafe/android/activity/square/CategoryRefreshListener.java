/*
 * On pull-to-refresh, calls the activity's loadData, then starts a full reload of the category's
 * cafes into the activity's model, adapter and list view.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.cafe.android.api.listloader.LoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class CategoryRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final CategoryCafeListActivity activity;

    CategoryRefreshListener(CategoryCafeListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onRefresh() {
        activity.loadData();
        
        // Built after loadData, so the command gets the model, adapter and list fields as loadData
        // leaves them. The task is kept in cafeLoadTask.
        activity.cafeLoadTask = new AsyncJob(activity.context, new CategoryCafeListLoadingCommand(
                activity,
                activity.context, LoadingType.ENTIRE_LOADING, activity.cafeListModel, activity.cafeAdapter,
                activity.cafeListView, (byte) 0), true);
        activity.cafeLoadTask.execute();
    }
}
