package jp.quatenex.android.common.login.model;

import org.apache.http.client.CookieStore;

/**
 * 로그인 API에 대한 response 값을 담은 데이터 모델입니다. <br/>
 * 
 */
public final class LoginResponse {

    /** 로그인 API 결과 코드 */
    public int resultCode;

    /** 유저 고유값 */
    public String userHash = "";

    /** 인증 쿠키 세션 */
    public CookieStore cookieStore;

    /** 에러 메시지 */
    public String errorMessage;

    /**
     * 로그인 API의 response 값에서 추출한 resultCode를 반환합니다.
     * 
     * @return resultCode에 해당하는 enum값
     */
    public ResultCode getResult() {
        return ResultCode.fromCode(resultCode);
    }

    /**
     * 로그인 성공 여부를 반환합니다.
     * 
     * @return resultCode가 SUCCESS 인지 여부
     */
    public boolean isSuccess() {
        return ResultCode.fromCode(resultCode).equals(ResultCode.SUCCESS);
    }

    /**
     * 로그인 API Response 값에서 추출한 데이터 모델을 문자열로 변환합니다. <br/>
     * {@code resultCode}와 해당 enum 값을 함께 표시합니다.
     */
    @Override
    public String toString() {
        return String.format("userHash : %s, resultCode : %d(%s), authCookie : %s, errorMessage : %s", userHash, resultCode,
                ResultCode.fromCode(resultCode), cookieStore, errorMessage);
    }
}
