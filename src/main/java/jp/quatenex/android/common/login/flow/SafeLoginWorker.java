package jp.quatenex.android.common.login.flow;

import android.content.Intent;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.android.common.login.api.NaverLoginApi;
import jp.quatenex.android.common.login.api.RemoteLoginService;
import jp.quatenex.android.common.login.model.LoginResponse;

import org.apache.http.client.CookieStore;

/**
 * A asynchronous runner for login API request background execution. This class is intended to be called by ActivityLoginTask only.
 * 
 */
final class SafeLoginWorker implements TaskListener {

    final ActivityLoginTask owner;

    RemoteLoginService remoteService;

    /** 요청 결과 */
    LoginResponse result;

    /**
     * 생성자, owner 설정과 remoteService 초기화를 한다.
     * 
     * @param owner : ActivityLoginTask
     */

    SafeLoginWorker(ActivityLoginTask owner) {
        this.owner = owner;
        remoteService = new NaverLoginApi();
    }

    @Override
    public final boolean executeExceptionSafely() {
        AssertionException.checkTrue(owner.account.isLoggable());

        if (owner.persistentLogin.isLoggedIn()) {
            // 저장된 쿠키로 로그인 상태를 확인하고, 유효하지 않으면 null 이 반환된다.
            final CookieStore cookieStore = remoteService.checkLoginStatus(owner.persistentLogin.cookieStore);
            if (cookieStore != null) {
                owner.persistentLogin.cookieStore = cookieStore;
                owner.persistentLogin.save();
                return true; // 로그인성공
            }
            owner.persistentLogin.clear();
        }

        // とにかく　Loginは　必要なんです。
        new LoginHelper();
        result = LoginHelper.login(owner.activity, owner.account);
        if (!result.isSuccess()) {
            return false; // 로그인 실패
        }
        
        owner.persistentLogin.cookieStore = result.cookieStore;
        owner.persistentLogin.userHash = result.userHash;

        return true; // 로그인 성공
    }

    /**
     * 로그인 API호출에 성공시 listener 에 알린다.
     */
    @Override
    public final void onSucceeded() {
        AssertionException.checkNotNull(owner.listener);
        owner.listener.onSuccess();
    }

    /**
     * 로그인 API호출에 실패시 로그인 페이지로 재이동한다.
     * LoginListener#onFailure는 호출되지 않으므로 해당 LoginActivity로부터의 응답으로 에러 처리를 해야만한다.
     */
    @Override
    public final void onFailed() {
        final String errorMessage = result == null ? null : result.errorMessage;
        returnToLogin(errorMessage);
    }

    /**
     * 예외 발생 시 로그를 남기고 로그인 페이지로 재이동한다.
     * LoginListener#onFailure는 호출되지 않으므로 해당 LoginActivity로부터의 응답으로 에러 처리를 해야만한다.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void onException(Exception e, String msg) {
        ActivityLoginTask.log.error(msg, e);
        returnToLogin(null);
    }

    /**
     * 로그인 페이지로 재이동한다.
     * 
     * @param errorMessage : 로그인 API 요청에 대한 응답 메시지
     */

    @SuppressWarnings("deprecation")
    private void returnToLogin(String errorMessage) {
        final Intent intent = new Intent(owner.activity, LoginActivity.class);
        if (StringUtils.isNotEmpty(errorMessage)) {
            intent.putExtra("errorMessage", errorMessage);
        }

        final long waitingTime = owner.startTime - System.currentTimeMillis();
        if (0 < waitingTime) {
            try {
                Thread.sleep(waitingTime);
            } catch (InterruptedException ignored) {
            }
        }
        owner.activity.startActivityForResult(intent, owner.requestCode);
    }

}
