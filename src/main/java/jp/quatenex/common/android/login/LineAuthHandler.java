package jp.quatenex.common.android.login;

import jp.quatenex.line.android.sdk.auth.LineAuth;

/**
 * LINE 연동 정보를 받은 뒤 LINE 행을 채우고 로그인 종류에 맞는 화면을 적용한다.
 */
final class LineAuthHandler implements LineAuthCallback {
	final AccountInfoNewActivity activity;

	LineAuthHandler(final AccountInfoNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLineAuthReady(LineAuth lineAuth) {
		activity.accountToken = lineAuth != null ? lineAuth.getAccessToken() : null;
		if (activity.accountInfo != null) {
			activity.lineUserName.setText(activity.accountInfo.nickname);
		}
		activity.applyLoginTypeLayout();
	}
}
