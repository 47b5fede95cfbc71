/*
 * Searches the cafe member list. executeExceptionSafely trims and URL-encodes the search box text
 * and stores the activity's search result. onResult adds its items to the list adapter, keeps its
 * previous cursor as searchCursor for the next page, and refreshes the empty state. This
 * searchCursor is a field separate from the pageCursor used by the plain member load.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import java.net.URLEncoder;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public final class CafeMemberSearchTask implements ResultCallback {

    final AbstractCafeMemberListActivity activity;

    protected SearchListModel result;

    protected CafeMemberSearchTask(AbstractCafeMemberListActivity aActivity) {
        this.activity = aActivity;
    }

    @Override
    public boolean executeExceptionSafely() {

        String query = activity.searchEdit.getText().toString().trim();
        String encodedQuery = URLEncoder.encode(query);

        result = activity.searchMemberList(encodedQuery);

        return result != null;
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        activity.refreshableListView.hideFooterView();
        activity.refreshableListView.setIsMoreDataExist(false);
        if (success) {
            activity.getListAdapter().addAll(result.getItems());
            activity.searchCursor = result.getPreviousCursor();

            // Zero means no further search page is offered.
            activity.refreshableListView.setIsMoreDataExist(activity.searchCursor != 0);
        } else {
            ErrorDisplay.showException(activity, exception);
        }
        AbstractCafeMemberListActivity.onDataCleared();
        activity.updateEmptyState();
    }
}
