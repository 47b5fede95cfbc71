/*
 * Runs the post search for the results screen. A full load sends the activity's params as headers
 * and searches from cursor 0; a footer load continues from the model's next cursor without setting
 * headers. The failed flag is set by the callbacks, and onComplete passes it, with the list's
 * emptiness, to updateViewState. On error, params is replaced with an empty map.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashMap;

import jp.quatenex.cafe.android.api.listloader.SearchPostListTask;
import jp.quatenex.cafe.android.api.listloader.SearchPostLoadingType;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.api.search.SearchApi;
import jp.quatenex.cafe.android.api.search.SearchApiImpl;
import jp.quatenex.cafe.android.util.UrlEncodeUtil;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class SearchResultPostsLoadTask extends SearchPostListTask {
    SearchApi searchApi = new SearchApiImpl();
    final SearchResultPostsActivity activity;
    /**
     * Set by the load callbacks; onComplete reports it together with list emptiness.
     */
    boolean failed;
    
    public SearchResultPostsLoadTask(SearchResultPostsActivity activity, Context context, SearchPostLoadingType loadingType,
            SearchPostListModel listModel, BaseAdapter adapter, ExRefreshableListView listView) {
        super(context, loadingType, listModel, adapter, listView);
        this.activity = activity;
    }

    @Override
    public SearchPostListModel loadEntireList() {
        // Headers go on this task's own SearchApiImpl. Footer tasks built later by the last-item
        // listener get their own instance without these headers.
        searchApi.setHeaders(activity.params);
        return searchApi.searchPosts(UrlEncodeUtil.urlEncode(activity.query), 0L, activity.sortOrder);
    }

    @Override
    public SearchPostListModel loadFooterList() {
        return searchApi.searchPosts(UrlEncodeUtil.urlEncode(activity.query), activity.listModel.getNextCursor(), activity.sortOrder);
    }

    @Override
    public void onLoadException(Context context, Exception exception, String s) {
        // Records failure and resets params; the superclass handler is not invoked, so the load
        // ends here, as UserPostCafeLoadTask's does: onComplete shows the fail view and its Retry.
        failed = true;
        activity.params = new HashMap<String, String>();
        onComplete();
    }

    @Override
    public void onFailed() {
        failed = true;
        activity.params = new HashMap<String, String>();
        super.onFailed();
    }

    @Override
    public void onSucceeded() {
        super.onSucceeded();
        // failed is cleared only after the superclass success handling has run.
        failed = false;
        listView.onRefreshCompleteEnd();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Emptiness is read from activity.listModel, not from a separate copy.
        activity.updateViewState(failed, activity.listModel.getItems().isEmpty());
    }
}
