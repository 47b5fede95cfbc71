/*
 * Searches members for the approval list. executeExceptionSafely reads the activity's search box
 * and stores the activity's search result, succeeding when that result is non-null. onResult
 * closes the list footer, then appends the page or shows the error.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import java.net.URLEncoder;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserListModel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public final class ApprovalSearchTask implements ResultCallback {
    final AbstractApprovalCafeMemberListActivity activity;

    protected ApprovalUserListModel result;

    protected ApprovalSearchTask(AbstractApprovalCafeMemberListActivity aActivity) {
        this.activity = aActivity;
    }

    @Override
    public boolean executeExceptionSafely() {

        String query = activity.searchEdit.getText().toString().trim();
        // The text is trimmed before encoding, so "  ab c " is sent as "ab+c" by the
        // single-argument URLEncoder.
        String encodedQuery = URLEncoder.encode(query);

        result = activity.searchMemberList(encodedQuery);

        return result != null;
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        activity.refreshableListView.hideFooterView();
        activity.refreshableListView.setIsMoreDataExist(false);
        if (success) {
            activity.appendSearchPage(result);
        } else {
            ErrorDisplay.showException(activity, exception);
        }
        // This runs on both branches so the empty view matches the list after a success or a
        // failure.
        activity.updateEmptyState();
    }
}
