package jp.quatenex.android.common.login.flow;

/**
 * 로그인 검증 요청 리스너
 */
public interface LoginListener {

    /**
     * 로그인 성공시 호출
     */
    void onSuccess();

    /**
     * 로그인 실패시 호출
     * @param e 발생한 예외
     * @param message 실패 메시지
     */
    void onFailure(Exception e, String message);
}
