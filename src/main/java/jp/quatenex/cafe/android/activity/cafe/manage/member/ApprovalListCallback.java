/*
 * Loads one page of the approval list for an approval member list screen and applies the outcome
 * to it. executeExceptionSafely fetches the page through the activity and keeps it in approvals.
 * onResult turns off the list footer and further paging, then appends the page on success or shows
 * an error. In every case it finishes by updating the empty state.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.user.ApprovalUserListModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

/**
 * 사용자 관리 화면에 사용되는 Callback
 */
public final class ApprovalListCallback implements ResultCallback {

	final AbstractApprovalCafeMemberListActivity activity;

	/**
	 * Carries the fetched page from executeExceptionSafely to onResult; executeExceptionSafely
	 * reports failure exactly when this is null.
	 */
	protected ApprovalUserListModel approvals;

	protected ApprovalListCallback(AbstractApprovalCafeMemberListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean executeExceptionSafely() {
		approvals = activity.fetchMemberList();
		return approvals != null;
	}

	@Override
	public final void onResult(boolean success, Exception e) {
		activity.refreshableListView.hideFooterView();
		activity.refreshableListView.setIsMoreDataExist(false);
		if (success) {
			activity.appendApprovalPage(approvals);
		} else {
			if (e instanceof HttpStatusException) {
				HttpStatusException se = (HttpStatusException) e;
				// Only this status code gets an info dialog, with its message and the code in
				// parentheses; other HTTP errors and non-HTTP exceptions go to ErrorDisplay.
				if (se.statusCode == 60105) {
					ErrorCode error = ErrorCode.fromCode(se.statusCode);
					String message = String.format("%s\n(%s)", activity.getResources().getString(error.getMessageResId()), se.statusCode);
					DialogUtils.showInfoDialog(activity, message, new FinishOnClickListener(this));
				} else {
					ErrorDisplay.showException(activity, e);
				}
			} else {
				ErrorDisplay.showException(activity, e);
			}
		}
		activity.updateEmptyState();
	}
}
