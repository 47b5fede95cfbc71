package jp.quatenex.common.android.login;

import jp.quatenex.android.common.login.model.LoginClient;

/**
 * 웹뷰가 인증 쿠키를 읽고 갱신할 로그인 세션을 준다.
 */
public final class LoginClientProvider {

    private LoginClientProvider() {
    }

    public static LoginClient getClient() {
        return LoginManager.loadLoginInfo();
    }
}
