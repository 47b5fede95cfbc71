package jp.quatenex.android.common.login.sns;

/**
 * What an outside account's sign-in gives: the account's id and the OAuth token and secret (for
 * Facebook the secret is empty).
 */
public final class SnsAccountInfo {
    private final String userId;
    private final String accessToken;
    private final String tokenSecret;

    public SnsAccountInfo(String userId, String accessToken, String tokenSecret) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    @Override
    public String toString() {
        // The token values are not shown.
        return "SnsAccountInfo{userId=" + userId + "}";
    }
}
