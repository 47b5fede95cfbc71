/*
 * Delivers a LoginTask outcome to AccountActivity. It always hides the progress bar first, shows a
 * toast for either error, and on success with data refreshes the rows and the stored session.
 */
package jp.quatenex.common.android.login;

import android.widget.Toast;

import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.cafe.R;

/**
 * 로그인 결과를 처리하는 리스너<br>
 */
final class LoginResultHandler implements LoginResultListener {

	final jp.quatenex.common.android.login.AccountActivity activity;

	LoginResultHandler(final jp.quatenex.common.android.login.AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleLoginResult(LoginResult result, LoginInfo info) {
		activity.hideProgress();
		if (result == LoginResult.NETWORK_ERROR) {
			Toast.makeText(activity, R.string.errMsgNetworkException, Toast.LENGTH_SHORT).show();
		} else if (result == LoginResult.SERVER_ERROR) {
			Toast.makeText(activity, R.string.errMsgInvalidResponseException, Toast.LENGTH_SHORT).show();
		} else if (info != null) {
			// profileUrl is shown as the device email. A successful result with null info leaves
			// the screen unchanged apart from the hidden progress bar.
			activity.showAccountInfo(info.nickname, info.email, info.profileUrl);
			LoginManager.updateSession(info);
		}
	}

}
