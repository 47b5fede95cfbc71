package jp.quatenex.android.common.login.model;

/**
 * 메일 모바일 로그인 API 의 결과 코드
 */
public enum ResultCode {

    UNKNWON(-1),

    /** 성공 */
    SUCCESS(1),

    /** 메일 미입력 */
    EMAIL_BLANK(200),

    /** 형식 오류 */
    EMAIL_INVALID(201),

    /** 미등록 메일 */
    UNREGISTERED_EMAIL(203),

    /** 미등록 oauth */
    UNREGISTERED_OAUTH(204),

    /** oauth 토큰 갱신 필요 */
    OAUTH_EXPIRED_OAUTH(205),

    /** 메일 패스워드 모두 미입력 */
    EMAIL_AND_PASSWORD_BLANK(210),

    /** 패스워드 미입력 */
    PASSWORD_BLANK(300),

    /** 패스워드 형식오류 */
    PASSWORD_INVALID(301),

    /** 패스워드 불일치 */
    PASSWORD_MISMATCH(302),

    /** 패널티중 */
    IN_PENALTY(400),

    /** 세션 생성 실패 */
    SESSION_FAIL(500),

    /** 필수항목 부족 */
    LOGIN_PARAMETER_INVALID(600);

    /** 코드값 */
    int code;

    /**
     * 코드 값을 가지고 enum을 생성
     * 
     * @param code 로그인 API response resultCode 값
     */
    private ResultCode(int code) {
        this.code = code;
    }

    /**
     * resultCode값에 해당하는 ResultCode를 반환한다. 해당하는 값이 없으면 UNKNWON을 반환한다.
     * 
     * @param code 로그인 API response resultCode 값
     * @return 로그인 API resultCode에 해당하는 enum
     */
    static ResultCode fromCode(final int code) {
        for (ResultCode rc : ResultCode.values()) {
            if (rc.code == code) {
                return rc;
            }
        }
        return ResultCode.UNKNWON;
    }
}
