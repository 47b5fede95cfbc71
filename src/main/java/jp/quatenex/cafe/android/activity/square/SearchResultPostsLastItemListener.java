/*
 * Loads the next page of post search results when the last row shows and the list reports more
 * data. It shows the footer first, then runs a footer load on the shared model, adapter and list
 * view.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.cafe.android.api.listloader.SearchPostLoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class SearchResultPostsLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final SearchResultPostsActivity activity;

    SearchResultPostsLastItemListener(SearchResultPostsActivity activity) {
        this.activity = activity;
    }

    public final void onLastItemVisible() {
        if (activity.listView.isMoreDataExist()) {
            activity.listView.showFooterView();
            new AsyncJob(activity.context, new SearchResultPostsLoadTask(activity, activity.context,
                    SearchPostLoadingType.FOOTER_LOADING, activity.listModel, activity.adapter, activity.listView), true).execute();
        }
    }
}
