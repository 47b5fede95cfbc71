/*
 * Runs the cafe search for the results screen. A full load searches the URL-encoded query with the
 * chosen sort order; a footer load continues from the model's next cursor. After completion it
 * shows one of three states: the error view with retry when the load failed and nothing is listed,
 * the empty view when it succeeded with no items, and otherwise the list.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.listloader.CafeListLoader;
import jp.quatenex.cafe.android.api.listloader.LoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.search.SearchApi;
import jp.quatenex.cafe.android.api.search.SearchApiImpl;
import jp.quatenex.cafe.android.util.UrlEncodeUtil;
import jp.quatenex.common.android.safefilter.ui.NetworkTestUi;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class SearchResultCafesLoadTask extends CafeListLoader {
    SearchApi searchApi = new SearchApiImpl();
    
    final SearchResultCafesActivity activity;
    
    public SearchResultCafesLoadTask(SearchResultCafesActivity activity, Context context, LoadingType loadingType,
            CafeListModel listModel, BaseAdapter adapter, ExRefreshableListView listView) {
        super(context, loadingType, listModel, adapter, listView);
        this.activity = activity;
    }

    @Override
    public CafeListModel loadEntire() {
        return searchApi.searchCafe(UrlEncodeUtil.urlEncode(activity.query), activity.sortOrder);
    }

    @Override
    public CafeListModel loadFooter() {
        // The cursor is read from activity.listModel, the model the last-item listener passes into
        // this task.
        return searchApi.searchCafeWithCursor(UrlEncodeUtil.urlEncode(activity.query), activity.listModel.getNextCursor(),
                activity.sortOrder);
    }

    @Override
    public void onSucceeded() {
        super.onSucceeded();
        listView.onRefreshCompleteEnd();
    }


    @Override
    public void onComplete() {
        super.onComplete();
        boolean loadFailed = super.loadFailed;
        boolean empty = this.itemList.getItems().isEmpty();
        // Example: a failed footer load while items are already listed falls to the last branch,
        // so the list stays visible and both the fail and empty views are hidden.
        if (loadFailed && empty) {
            listView.setVisibility(View.GONE);
            NetworkTestUi.bindErrorButtons(activity, activity.failView);
            activity.emptyView.setVisibility(View.GONE);
            // The button is looked up on the whole activity and may be absent. The new listener
            // holds this task and reaches the activity through it.
            Button retryButton = (Button) activity.findViewById(R.id.retryButton);
            if (retryButton != null) {
                retryButton.setOnClickListener(new SearchResultCafesRetryClickListener(this));
            }
        } else if (!loadFailed && empty) {
            listView.setVisibility(View.GONE);
            activity.failView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            activity.failView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
        }
    }
    

}
