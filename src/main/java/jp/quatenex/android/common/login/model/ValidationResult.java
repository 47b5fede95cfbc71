package jp.quatenex.android.common.login.model;

/**
 * 로그인/등록 입력값을 검증한 결과를 담은 데이터 모델입니다. <br/>
 * 
 */
public final class ValidationResult {
    /** 검증 결과 */
    public boolean success;

    /** 이메일 오류 메시지 */
    public String emailError;

    /** 비밀번호 오류 메시지 */
    public String passwordError;

    /** 로그인 오류 메시지 */
    public String loginError;

    /** 닉네임 오류 메시지 */
    public String nicknameError;

    /** 인증 오류 메시지 */
    public String authError;


    @Override
    public final String toString() {
        return String.format("result : %s, emailError : %s, passwordError : %s,  loginError : %s,  nicknameError : %s, authError : %s",
                success, emailError, passwordError, loginError, nicknameError, authError);
    }

}
