/*
 * Runs a keyword search through SearchApiImpl.searchHiroba and shows the result in the activity's
 * shared search list. The keyword is URL-encoded first. hasError is set by onFailed and onError
 * and read in onFinished, which copies any result into activity.searchResultList, refreshes its
 * adapter and chooses between the empty view and the list. The banned-word and search-server codes
 * get their own screens instead of the base error handling.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;
import android.view.View;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.search.NewSearchListModel;
import jp.quatenex.cafe.android.api.search.SearchApiImpl;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.UrlEncodeUtil;

final class NewSearchTask extends AbstractTask {
    NewSearchListModel searchResult;
    final CafePostListActivity activity;
    boolean hasError = false;

    NewSearchTask(CafePostListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is unused; both constructors build the same task.
     */
    NewSearchTask(CafePostListActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final boolean executeExceptionSafely() {
        String keyword = UrlEncodeUtil.urlEncode(activity.searchKeyword);
        searchResult = (new SearchApiImpl()).searchHiroba(keyword);
        // An empty result is still a successful search.
        return true;
    }

    @Override
    public final void onSucceeded() {
        super.onSucceeded();
    }

    @Override
    public final void onFailed() {
        super.onFailed();
        // A false result counts as an error for the view choice in onFinished.
        hasError = true;
    }

    @Override
    public final void onError(Context context, Exception exception, String message) {
        hasError = true;
        // The progress bar is hidden before the status checks, so it is gone even on the early
        // returns.
        activity.progressBar.setVisibility(View.GONE);
        if(exception instanceof HttpStatusException) {
            HttpStatusException httpException = (HttpStatusException)exception;
            if(httpException.statusCode == ErrorCode.SEARCH_BANNED_WORD.getCode()) {
                CafePostListActivity.showBannedWordError(activity);
                return;
            }
            if(httpException.statusCode == ErrorCode.SEARCH_SERVER_ERROR.getCode()) {
                CafePostListActivity.showSearchServerError(activity);
                return;
            }
        }
        // Non-HTTP exceptions and other status codes fall through to the base error handling.
        super.onError(context, exception, message);
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        // searchResult stays null if the call threw. The cafe and post lists of the shared result
        // are replaced by the new ones.
        if(searchResult != null) {
            activity.searchResultList.setCafeList(searchResult.getCafeList());
            activity.searchResultList.setPostList(searchResult.getPostList());
            // notifyDataSetChanged makes the adapter redraw with the replaced lists.
            activity.searchResultAdapter.notifyDataSetChanged();
        }
        activity.progressBar.setVisibility(View.GONE);
        // Same rule as the post search. No error and no results calls showEmptySearchResult; any results
        // show the list at the top; an error with no results changes nothing.
        if(!hasError || !activity.searchResultList.isEmpty()) {
            if(!hasError && activity.searchResultList.isEmpty())
                CafePostListActivity.showEmptySearchResult(activity);
            else {
                CafePostListActivity.showSearchList(activity);
                // After the list is shown, the refresh indicator is ended and the section list
                // scrolls back to its first row.
                activity.searchListView.onRefreshCompleteEnd();
                activity.searchSectionListView.setSelection(0);
            }
        }
    }
}
