package jp.quatenex.common.android.login;

import android.content.Context;

/**
 * AccountInfoNewActivity 에서 계정 정보를 서버로부터 받아오는 비동기 작업 (LoginTask).
 */
final class LoginAsyncTask extends LoginTask {

	LoginAsyncTask(final Context context, final LoginResultListener listener) {
		super(context, listener);
	}
}
