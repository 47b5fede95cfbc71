/*
 * Adds a user to the blocked list screen by id and name. executeExceptionSafely fetches the user
 * from CafeApi, stamps the model with the current time, and reports success when the model is not
 * empty. onSucceeded then puts the user at the top of the adapter and clears the name box. A
 * server status matching MEMBERSHIP_BLOCKED_MEMBER gets its own message, other exceptions get the
 * generic display, and a false result gets a temporary error.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import java.net.URLEncoder;
import java.util.Calendar;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class BlockUserTask implements TaskListener  {
	final CafeMemberBlockedListActivity activity;
	String encodedName;
	long userId;
	CafeApi api;
	UserModel userModel;

	public BlockUserTask(CafeMemberBlockedListActivity activity, long userId, String encodedName) {
		this.activity = activity;
		this.userId = userId;
		// The name is trimmed and URL-encoded once here, so callers pass raw text in encodedName;
		// for example " b o " becomes "b+o".
		this.encodedName = URLEncoder.encode(encodedName.trim());
	}
	@Override
	public boolean executeExceptionSafely() {
		api = new CafeApiClient();
		userModel = api.getCafeUser(userId, encodedName);
		userModel.setModified(Calendar.getInstance().getTimeInMillis());
		return !userModel.isEmpty2();
	}

	@Override
	public void onSucceeded() {
		activity.memberAdapter.insert(UserUIModel.fromUser(userModel), 0);
		activity.userNameBlockEdit.setText("");
	}

	@Override
	public void onException(Exception exception, String err_msg) {
		if (exception instanceof HttpStatusException
				&& ((HttpStatusException) exception).statusCode == ErrorCode.MEMBERSHIP_BLOCKED_MEMBER.getCode()) {
            ErrorDisplay.showError(activity, R.string.j5_err_membership_already_blocked);
		} else {
			ErrorDisplay.showException(activity, exception);
		}
	}

	@Override
	public void onFailed() {
		ErrorDisplay.showTemporaryError();
	}
}
