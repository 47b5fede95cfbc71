package jp.quatenex.android.common.login.model;

/**
 * 로그인에 제출하는 사용자 계정정보
 */
public final class Credentials {
    /** 이메일 / 트위터 / 페이스북 아이디 */
    public String userId;

    /** 이메일 로그인시 전달하는 비밀번호 */
    public String password;

    /** oauth 인증시 전달하는 oauth 종류 */
    public String oauthType;
}
