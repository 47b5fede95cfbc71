package jp.quatenex.android.common.login.model;

/**
 * 로그인 성공시 사용자 정보를 담은 데이터 모델입니다. <br/>
 * 
 */
public class LoginInfo {

    /** 유저이름 */
    public String userName;

    /** 닉네임 */
    public String nickname;

    /** 프로필 이미지 URL */
    public String profileUrl;

    /** 썸네일 이미지 URL */
    public String thumbnailUrl;

    /** 이메일 */
    public String email;

    /** tokenSecret */
    public String tokenSecret;

    /** mid */
    public String mid;

    /** openId */
    public String openId;

    /** oauth토큰 */
    public String accessToken;

    /** 전화번호 */
    public String phoneNumber;

    /** LINE id, sns name and sns user name that the account screen shows */
    public String lineId;
    public String snsName;
    public String snsUserName;

    /** 이메일 인증을 시도해야하는가? */
    public boolean needsVerification = false;

    /**
     * 문자열이 "null" 일 경우 "" 을 반환합니다.
     * 
     * @param original a instance of String
     */
    public static String emptyIfNullString(String original) {
        return original.equals("null") ? "" : original;
    }
}
