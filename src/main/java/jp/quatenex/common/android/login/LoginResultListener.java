/*
 * Callback that receives a LoginTask's outcome together with its data.
 */
package jp.quatenex.common.android.login;

import jp.quatenex.android.common.login.model.LoginInfo;

/**
 * 로그인 결과를 처리하는 리스너<br>
 */
interface LoginResultListener {

	void handleLoginResult(LoginResult loginResult, LoginInfo loginInfo);

}
