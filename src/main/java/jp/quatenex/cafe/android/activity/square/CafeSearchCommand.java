/*
 * Runs a search with the activity's query in the background, then copies the cafe and post results
 * into the activity's shared searchListModel and picks which view to show. executeExceptionSafely
 * stores the response in searchResult. onFailed and onError set searchFailed, and onComplete reads
 * that flag together with whether the model is empty. onError sends two HTTP status codes to their
 * own activity screens and hands every other error to the superclass.
 */
package jp.quatenex.cafe.android.activity.square;

import android.content.Context;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.search.NewSearchListModel;
import jp.quatenex.cafe.android.api.search.SearchApiImpl;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.UrlEncodeUtil;

final class CafeSearchCommand extends AbstractTask {
    boolean searchFailed = false;
    NewSearchListModel searchResult;
    final BaseCafeSearchActivity activity;

    CafeSearchCommand(BaseCafeSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this builds the same command as the one-argument constructor.
     */
    CafeSearchCommand(BaseCafeSearchActivity activity, byte accessTag) {
        this(activity);
    }
    
    @Override
    public boolean executeExceptionSafely() {
        searchResult = new SearchApiImpl().searchHiroba(
                UrlEncodeUtil.urlEncode(activity.searchQuery));
        // searchResult stays assigned even when empty, so onComplete still copies its empty lists
        // into the model.
        return !searchResult.isEmpty();
    }
    
    @Override
    public void onSucceeded() {
        super.onSucceeded();
    }
    
    @Override
    public void onFailed() {
        super.onFailed();
        searchFailed = true;
    }

    @Override
    public void onError(Context context, Exception e, String message) {
        // Set before the status checks, so the banned-word and server-error paths also leave
        // onComplete in a failed branch.
        searchFailed = true;
        
        if (e instanceof HttpStatusException) {
            HttpStatusException hse = (HttpStatusException) e;
            if (hse.statusCode == ErrorCode.SEARCH_BANNED_WORD.getCode()) {
                activity.showBannedWord();
                return;
            } else if (hse.statusCode == ErrorCode.SEARCH_SERVER_ERROR.getCode()) {
                activity.showServerError();
                return;
            } else {
                // fall through
            }
        }
        
        // Any non-HTTP exception, or a status matching neither code, gets the superclass's default
        // handling.
        super.onError(context, e, message);
    }
    
    @Override
    public void onComplete() {
        super.onComplete();
        
        // searchResult is still null when searchHiroba threw before assignment; the model then
        // keeps the lists from an earlier search.
        if (searchResult != null) {
            activity.searchListModel.setCafeList(searchResult.getCafeList());
            activity.searchListModel.setPostList(searchResult.getPostList());
            activity.sectionAdapter.notifyDataSetChanged();
        }
        
        // A failure with nothing to show changes no view here, leaving whatever onError or
        // onFailed displayed.
        if (searchFailed && activity.searchListModel.isEmpty()) {
            // do nothing
        } else if (!searchFailed && activity.searchListModel.isEmpty()) {
            activity.showEmpty();
        } else {
            // Reached whenever the model has items, even after a failure: a search that throws
            // after an earlier successful one still shows the old results, scrolled to the top.
            activity.showResults();
            activity.refreshableListView.onRefreshCompleteEnd();
            activity.sectionListView.setSelection(0);
        }
    }

}
