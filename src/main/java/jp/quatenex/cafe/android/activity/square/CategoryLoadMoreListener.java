/*
 * When the last list item becomes visible and the list view reports more data, shows the footer
 * and starts a footer load of the next cafes for the category.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.cafe.android.api.listloader.LoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class CategoryLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final CategoryCafeListActivity activity;

    CategoryLoadMoreListener(CategoryCafeListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onLastItemVisible() {
        if (activity.cafeListView.isMoreDataExist()) {
            activity.cafeListView.showFooterView();
            
            // The footer is shown before the task starts, so it is visible while the load runs.
            // Each call that finds more data starts its own task, which is not kept on the
            // activity.
            AsyncJob footerLoadTask = new AsyncJob(activity.context, new CategoryCafeListLoadingCommand(
                    activity, activity.context,
                    LoadingType.FOOTER_LOADING, activity.cafeListModel, activity.cafeAdapter,
                    activity.cafeListView), true);
            footerLoadTask.execute();
        }
    }

}
