package jp.quatenex.common.share;

import java.util.Properties;

import jp.quatenex.android.core.PropertiesLoader;

/**
 * 개발자콘솔에 등록 되어 있는 Key, Secret를 등록 소셜 데이터를 얻어오는데 사용 한다.
 */
public final class AuthConfig {
    /**
     * All fields are static, so every ShareHelper and TwitterAuthDialog in the process reads the
     * last values set here. Set them before creating either one.
     */
    // Until the set methods run, the values come from config.properties (the stand-in servers).
    private static final Properties settings = PropertiesLoader.load();
    private static String appId = settings.getProperty("FACEBOOK_APP_ID");
    private static String consumerKey = settings.getProperty("TWITTER_CONSUMER_KEY");
    private static String consumerSecret = settings.getProperty("TWITTER_CONSUMER_SECRET");
    private static String accessToken = settings.getProperty("TWITTER_CALLBACK_URL");
    /** Twitter OAuth endpoints (request_token, authorize, access_token) under this base URL. */
    static final String TWITTER_OAUTH_URL = settings.getProperty("TWITTER_OAUTH_URL", "https://api.twitter.com/oauth/");
    private static int timeout = 0;

    public static String twitterOAuthUrl(String endpoint) {
        return TWITTER_OAUTH_URL + endpoint;
    }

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
