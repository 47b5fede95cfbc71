package jp.quatenex.common.android.login;

import jp.quatenex.android.common.login.flow.LoginListener;

/**
 * 로그인 이벤트를 받기 위해 사용<br>
 */
final class LoginEventListenerImpl implements LoginListener {

    /**
     * Must not be null, because onSuccess calls it without a check.
     */
    private final LoginCallback callback;

    // 패키지 내 다른 클래스에서 생성하기 위한 생성자
    LoginEventListenerImpl(final LoginCallback loginCallback, byte unused) {
        this(loginCallback);
    }

    /**
     * 생성자
     */
    private LoginEventListenerImpl(final LoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    /**
     * 로그인 성공시 호출된다.
     */
    @Override
    public final void onSuccess() {
        LoginManager.log.debug("LoginEventListenerImpl : onSucceeded()");
        callback.onLoginSucceeded();
    }

    /**
     * 로그인 실패시 호출된다. LoginActionListener인 경우 onLoginFailed()가 호출된다. 
     * 그렇지 않을 경우 로그만 남긴다.
     */
    @Override
    public final void onFailure(Exception e, String message) {
        LoginManager.log.debug("LoginEventListenerImpl : onException()");
        LoginManager.log.warn(message, e);
        // A failure reaches the callback only when it also implements LoginActionListener.
        // Otherwise it is only logged.
        if (callback instanceof LoginActionListener) {
            ((LoginActionListener) callback).onLoginFailed();
        }
    }

}
