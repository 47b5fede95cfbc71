package jp.quatenex.common.android.login;

/**
 * 로그인 성공과 실패를 모두 받는 콜백. LoginEventListenerImpl 이 실패를 전달한다.
 */
public interface LoginActionListener extends LoginCallback {

    void onLoginFailed();
}
