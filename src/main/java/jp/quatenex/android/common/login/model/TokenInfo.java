/*
 * Plain holder of token fields, each starting as an empty string rather than null.
 */
package jp.quatenex.android.common.login.model;

/**
 * 토큰 정보를 담는다
 */

public final class TokenInfo {
    public String accessToken = "";
    public String tokenSecret = "";
    public String refreshToken = "";
    public String openId = "";
    public String mid = "";
}
