/*
 * Adds the shown user to the cafe's blacklist and reports the outcome. Success shows a done
 * message, sets RESULT_OK and finishes the detail activity, while a false result shows a temporary
 * error.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.app.Activity;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class BlockedMemberCallback implements TaskListener  {
	
	final UserDetailActivity activity;
	
	BlockedMemberCallback(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean executeExceptionSafely() {
		return (new CafeApiClient()).addToBlacklist(activity.cafe.getId(), activity.user.getUserHash());
	}

	@Override
	public void onSucceeded() {
		ErrorDisplay.showMessage(R.string.done);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onFailed() {
		ErrorDisplay.showTemporaryError();
	}

	@Override
	public void onException(Exception e, String errorMessage) {
		if (e instanceof HttpStatusException) {
			HttpStatusException exception = (HttpStatusException)e;
			// A status code equal to MEMBERSHIP_BLOCKED_MEMBER gets its own already-blocked
			// message and returns early; any other exception falls through to the generic display.
			if (exception.statusCode == ErrorCode.MEMBERSHIP_BLOCKED_MEMBER.getCode()) {
				ErrorDisplay.showError(activity, R.string.j5_err_membership_already_blocked);
				return;
			}
		}
		ErrorDisplay.showException(activity, e);
	}
}
