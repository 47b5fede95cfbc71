/*
 * Pages in more cafe search results: once the last row is visible and the list reports more data,
 * shows the footer and runs a footer load on the activity's model, adapter and list view.
 */
package jp.quatenex.cafe.android.activity.square;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import jp.quatenex.cafe.android.api.listloader.LoadingType;
import jp.quatenex.cafe.android.helper.AsyncJob;

final class SearchResultCafesLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final SearchResultCafesActivity activity;

    SearchResultCafesLastItemListener(SearchResultCafesActivity activity) {
        this.activity = activity;
    }

    public final void onLastItemVisible() {
        // Without more data the callback does nothing, so scrolling to the end again starts no
        // load.
        if (activity.listView.isMoreDataExist()) {
            activity.listView.showFooterView();
            new AsyncJob(activity.context, new SearchResultCafesLoadTask(activity, activity.context,
                    LoadingType.FOOTER_LOADING, activity.listModel, activity.adapter, activity.listView), true).execute();
        }
    }
}
