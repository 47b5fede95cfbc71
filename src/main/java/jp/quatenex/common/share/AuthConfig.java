package jp.quatenex.common.share;

/**
 * 개발자콘솔에 등록 되어 있는 Key, Secret를 등록 소셜 데이터를 얻어오는데 사용 한다.
 */
public final class AuthConfig {
    /**
     * All fields are static, so every ShareHelper and TwitterAuthDialog in the process reads the
     * last values set here. Set them before creating either one.
     */
    private static String appId;
    private static String consumerKey;
    private static String consumerSecret;
    private static String accessToken;
    private static int timeout = 0;

    public static String getAppId() {
        return AuthConfig.appId;
    }

    public static String getConsumerKey() {
        return AuthConfig.consumerKey;
    }

    public static String getConsumerSecret() {
        return AuthConfig.consumerSecret;
    }

    public static String getAccessToken() {
        return AuthConfig.accessToken;
    }

    /**
     * init facebook app id
     * 
     * @param appID app id
     */
    public static void setAppId(String appID) {
        AuthConfig.appId = appID;
        // timeout starts at 0 and becomes 2000 only through setAppId.
        timeout = 2000;
    }

    /**
     * twitter 인증을 위해 필요한 파라미터 설정
     */
    public static void setCredentials(String consumerKey, String consumerSecret, String accessToken) {
        AuthConfig.accessToken = accessToken;
        AuthConfig.consumerKey = consumerKey;
        AuthConfig.consumerSecret = consumerSecret;
    }
}
