/*
 * Pages through in-cafe post search results for the current keyword with
 * SearchApiImpl.searchPostsInCafe. The first load starts at cursor 0 and footer loads continue
 * from the next cursor of activity.searchPostList, with the keyword URL-encoded each time.
 * onFinished chooses between the empty result view and the post list from hasError and the list
 * contents, then re-enables the sliding layout and ends the refresh.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.HashMap;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.listloader.SearchPostListLoader;
import jp.quatenex.cafe.android.api.listloader.SearchPostLoadingType;
import jp.quatenex.cafe.android.api.model.post.SearchPostListModel;
import jp.quatenex.cafe.android.api.search.SearchApi;
import jp.quatenex.cafe.android.api.search.SearchApiImpl;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.util.UrlEncodeUtil;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class SearchPostListTask extends SearchPostListLoader {
    final CafePostListActivity activity;
    SearchApi api = new SearchApiImpl();
    /**
     * hasError is set by onError and onFailed, cleared by onSucceeded and read by onFinished.
     */
    boolean hasError;

    public SearchPostListTask(CafePostListActivity activity, Context context, SearchPostLoadingType loadingType, SearchPostListModel itemList, BaseAdapter adapter, ExRefreshableListView listView) {
        super(context, loadingType, itemList, adapter, listView);
        this.activity = activity;
    }

    @Override
    public final SearchPostListModel loadEntireList() {
        long cafeId = activity.cafeItem.getId();
        String keyword = UrlEncodeUtil.urlEncode(activity.searchKeyword);
        // The whole list always starts with cursor 0.
        return api.searchPostsInCafe(cafeId, keyword, 0L);
    }

    @Override
    public final SearchPostListModel loadFooterList() {
        long cafeId = activity.cafeItem.getId();
        String keyword = UrlEncodeUtil.urlEncode(activity.searchKeyword);
        // Reads the cursor from activity.searchPostList rather than from the itemList given to the
        // constructor.
        return api.searchPostsInCafe(cafeId, keyword, activity.searchPostList.getNextCursor());
    }

    @Override
    public final void onError(Context context, Exception exception, String message) {
        hasError = true;
        // Progress is hidden before the status checks, so it is cleared on every error.
        activity.progressBar.setVisibility(View.GONE);
        activity.postParamMap = new HashMap();
        // Only the banned-word and search-server codes get handling. Any error sets hasError and
        // clears postParamMap, and the base onError is never called; the load still ends (onFinished).
        if(exception instanceof HttpStatusException) {
            HttpStatusException httpException = (HttpStatusException)exception;
            if(httpException.statusCode == ErrorCode.SEARCH_BANNED_WORD.getCode())
                CafePostListActivity.showBannedWordError(activity);
            else
            if(httpException.statusCode == ErrorCode.SEARCH_SERVER_ERROR.getCode())
                CafePostListActivity.showSearchServerError(activity);
        }
        // Other status codes and non-HTTP exceptions show nothing before onComplete.
        onComplete();
    }

    @Override
    public final void onFailed() {
        hasError = true;
        // As with errors, a failed load clears postParamMap before the base onFailed runs.
        activity.postParamMap = new HashMap();
        super.onFailed();
    }

    @Override
    public final void onSucceeded() {
        super.onSucceeded();
        hasError = false;
        // The dialog is dismissed only on success; onFinished hides the progress bar but not the
        // dialog.
        activity.dismissDialog();
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        // No error and no results calls showEmptySearchResult. Results present, with or without an error,
        // shows the list and hides the empty view. An error with no results changes neither view.
        if(!hasError || !activity.searchPostList.isEmpty()) {
            if(!hasError && activity.searchPostList.isEmpty())
                CafePostListActivity.showEmptySearchResult(activity);
            else {
                activity.postListView.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
            }
        }
        // These steps run whatever the view choice above: sliding re-enabled, refresh ended and
        // progress hidden.
        activity.slidingLayout.setIsUse(true);
        activity.postRefreshableView.onRefreshCompleteEnd();
        activity.progressBar.setVisibility(View.GONE);
    }
}
