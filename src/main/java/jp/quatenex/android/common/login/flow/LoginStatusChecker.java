package jp.quatenex.android.common.login.flow;

import android.content.Context;

import jp.quatenex.android.common.login.api.NaverLoginApi;
import jp.quatenex.android.common.login.api.RemoteLoginService;
import jp.quatenex.android.common.login.model.LoginAccount;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.PersistentLogin;

import org.apache.http.client.CookieStore;

/**
 * 저장된 계정을 이용해서 로그인 되었는지 체크해주는 task.
 * {@link #execute} 실행 후 {@link #isLoggedIn()}에서 로그인 체크 결과를 확인할 수 있다.
 * 
 */
public final class LoginStatusChecker implements LoginTask {

    private boolean loggedIn = false;

    private final Context context;

    public LoginStatusChecker(Context context) {
        this.context = context;
    }

    /**
     * 로그인 여부체크 결과를 확인 할 수 있다.
     * 
     * @return 로그인 여부
     */
    public final boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * 요청 결과는 리스너를 지원하지 않으므로
     * 요청 결과는 {@link #isLoggedIn()} 를 통해 확인 할 수 있다.
     * @param listener {@link LoginListener} (unsupport)
     */
    @Override
    public final void setListener(LoginListener listener) {
    }

    /**
     * 사용자가 로그인 상태인지 세션 검증을 요청한다.
     * 저장된 쿠키가 유효하지 않으면 저장된 계정 정보로 다시 로그인한다.
     */
    @Override
    public final void execute() {
        final LoginAccount loginInfo = new LoginAccount(this.context);
        final PersistentLogin persistentInfo = new PersistentLogin(this.context);
        loginInfo.loadFromPreferences();
        if (!loginInfo.isLoggable()) {
            this.loggedIn = false;
        } else {
            persistentInfo.load();
            if (!persistentInfo.isCookieExpiringSoon()) {
                // case : auth cookie is still valid
                this.loggedIn = true;
            } else {
                // case : user may have updated account, or cookie is remaining but about to get expired
                // then call  checkLoginStatus or apiLogin.
                final RemoteLoginService service = new NaverLoginApi();
                if (persistentInfo.isLoggedIn()) {
                    final CookieStore cookieStore = service.checkLoginStatus(persistentInfo.cookieStore);
                    if (cookieStore != null) {
                        persistentInfo.cookieStore = cookieStore;
                        persistentInfo.save();
                        this.loggedIn = true;
                        return;
                    }
                    persistentInfo.clear();
                }

                new LoginHelper();
                final LoginResponse loginResponse = LoginHelper.login(this.context, loginInfo);
                if (loginResponse.isSuccess()) {
                    persistentInfo.cookieStore = loginResponse.cookieStore;
                    persistentInfo.userHash = loginResponse.userHash;
                    this.loggedIn = true;
                } else {
                    this.loggedIn = false;
                }
            }
        }
    }
}
