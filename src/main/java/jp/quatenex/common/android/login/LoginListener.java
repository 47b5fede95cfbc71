package jp.quatenex.common.android.login;

/**
 * 로그인 성공을 받는 리스너. LoginCallback 과 같다.
 */
public interface LoginListener extends LoginCallback {
}
