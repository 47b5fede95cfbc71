package jp.quatenex.android.common.login;

/**
 * 네이버 openId 쿠키정보(njid)를 나타낸다.
 */
final class OpenIdCookieInfo {
    
    /**
     * njid_inf 쿠키 값.
     */
    String njidInfo;
    
    /**
     * NJID_AUT 쿠키 값.
     */
    String njidAut;
    
    /**
     * A null or empty mid makes the poll task cancel the login.
     */
    String mid;

    String status;

    String token;

    String email;

    String nickname;
}
