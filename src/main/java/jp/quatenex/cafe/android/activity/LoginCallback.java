/*
 * Async login job for the test screen: executeExceptionSafely signs in with the captured email and
 * password through LoginHelper. onResult then either refreshes the activity's login status display
 * or shows a toast that includes the exception.
 */
package jp.quatenex.cafe.android.activity;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class LoginCallback implements ResultCallback {
	final MainTestActivity activity;
	final String username;
	final String password;
	
	LoginCallback(MainTestActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}
	
	@Override
	public final void onResult(boolean succeeded, Exception exception) {
		if (succeeded) {
			activity.refreshLoginStatus();
		} else {
			ErrorDisplay.showToast("failed to login : " + exception);
		}
	}

	@Override
	public final boolean executeExceptionSafely() {
		return new LoginHelper().loginWithEmail(activity, username, password).isSuccess();
	}
}
