package jp.quatenex.common.android.login;

/**
 * 로그인이 완료되면 호출된다.
 * 
 */
public interface LoginCallback {
    
    /**
     * 로그인에 성공했을 경우에 호출된다.
     */
    void onLoginSucceeded();
}
