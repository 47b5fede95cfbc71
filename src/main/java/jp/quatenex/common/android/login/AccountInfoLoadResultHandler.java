/*
 * Hides the progress indicator, then shows a network or server error message. On success it hides
 * the error, stores the info on the activity, applies it to the screen and updates the login
 * session.
 */
package jp.quatenex.common.android.login;

import android.view.View;

import jp.quatenex.android.common.login.model.LoginInfo;
import jp.quatenex.cafe.R;

/**
 * AccountInfoNewActivity 의 계정 정보 요청 결과를 처리한다. 오류는 화면의 오류 문구로, 성공은 화면과 세션에 반영한다.
 */
final class AccountInfoLoadResultHandler implements LoginResultListener {
	final AccountInfoNewActivity activity;

	AccountInfoLoadResultHandler(final AccountInfoNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleLoginResult(LoginResult result, LoginInfo info) {
		activity.hideProgress();
		if (result == LoginResult.NETWORK_ERROR || result == LoginResult.SERVER_ERROR) {
			activity.errorText.setText(result == LoginResult.NETWORK_ERROR ? R.string.errMsgNetworkException
					: R.string.errMsgInvalidResponseException);
			activity.errorText.setVisibility(View.VISIBLE);
		} else if (info != null) {
			activity.errorText.setVisibility(View.GONE);
			activity.accountInfo = info;
			AccountInfoNewActivity.applyAccountInfo(activity);
			LoginManager.updateSession(info);
		}
	}
}
