/*
 * Loads one page of the member list. executeExceptionSafely stores activity.fetchMemberList() and
 * succeeds when it is non-null, and onResult applies it. On success the items go to the result
 * adapter, and the previous cursor becomes the activity's pageCursor, which decides whether the
 * list offers more data. Failures show an error; one server status is turned into an info dialog
 * that closes the screen when dismissed.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public final class CafeMemberLoadTask implements ResultCallback {
    final AbstractCafeMemberListActivity activity;

    protected SearchListModel result;

    protected CafeMemberLoadTask(AbstractCafeMemberListActivity aActivity) {
        this.activity = aActivity;
    }

    @Override
    public boolean executeExceptionSafely() {

        result = activity.fetchMemberList();

        return result != null;
    }

    @Override
    public void onResult(boolean success, Exception exception) {
        activity.refreshableListView.hideFooterView();
        activity.refreshableListView.setIsMoreDataExist(false);

        if (success) {
        	activity.getResultAdapter().addAll(result.getItems());
        	activity.pageCursor = result.getPreviousCursor();
            // A cursor of 0 means no further page is offered. For example, a previous cursor of 0
            // leaves more-data off, while 42 turns it back on.
            activity.refreshableListView.setIsMoreDataExist(activity.pageCursor != 0);
        } else {
            if (exception instanceof HttpStatusException) {
                HttpStatusException httpEx = (HttpStatusException) exception;
                if (httpEx.statusCode == 60105) {
                    // 오류 메시지와 코드를 보여주고, 확인 시 화면을 닫는다
                    ErrorCode err = ErrorCode.fromCode(httpEx.statusCode);
                    int stringResId = err.getMessageResId();
                    // The message is the resolved error text, followed on a new line by the status
                    // code in parentheses.
                    String msg = String.format("%s\n(%s)", activity.getResources().getString(stringResId), httpEx.statusCode);
                    DialogUtils.showInfoDialog(activity, msg, new CafeMemberLoadDialogListener(this));
                }
                else {
                    ErrorDisplay.showException(activity, exception);
                }
            } else {
                ErrorDisplay.showException(activity, exception);
            }
        }
        AbstractCafeMemberListActivity.onDataCleared();
        activity.updateEmptyState();
    }
}
