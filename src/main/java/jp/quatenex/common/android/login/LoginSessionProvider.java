package jp.quatenex.common.android.login;

import jp.quatenex.android.common.login.model.PersistentLogin;

/**
 * 로그인 세션 정보를 반환한다.
 * 
 */
public final class LoginSessionProvider {

    /**
     * 로그인 세션 정보를 반환한다.
     * @return 로그인 세션
     */
    public static PersistentLogin getSession() {
        // Returns what LoginManager.loadLoginInfo returns, without any change.
        return LoginManager.loadLoginInfo();
    }

}
