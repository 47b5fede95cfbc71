package jp.quatenex.android.common.login.sns;

import java.util.Properties;

import android.app.Activity;
import android.content.Intent;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.core.PropertiesLoader;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in with twitter4j's OAuth 1.0a: request token, the authorize page in
 * LoginTwitterActivity, then the access token for the page's oauth_verifier. The OAuth server and
 * the app's consumer key come from config.properties (TWITTER_OAUTH_URL, TWITTER_CONSUMER_KEY,
 * TWITTER_CONSUMER_SECRET), the page's return address from TWITTER_CALLBACK_URL.
 */
public final class TwitterSnsLogin implements SnsAuthFlow {

    private static final TagLogger logger = new TagLogger("login");

    private static final Properties settings = PropertiesLoader.load();

    /**
     * The address the authorize page returns to; TwitterWebViewClient watches for it.
     */
    public static final String CALLBACK_URL = settings.getProperty("TWITTER_CALLBACK_URL");

    final Activity activity;

    private final Twitter twitter;

    private final String authorizationUrl;

    private volatile RequestToken requestToken;

    public TwitterSnsLogin(Activity activity) {
        this.activity = activity;
        String oauthUrl = settings.getProperty("TWITTER_OAUTH_URL");
        // RequestToken.getAuthorizationURL() reads twitter4j's global configuration, not this one.
        authorizationUrl = oauthUrl + "authorize?oauth_token=";
        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(settings.getProperty("TWITTER_CONSUMER_KEY"))
                .setOAuthConsumerSecret(settings.getProperty("TWITTER_CONSUMER_SECRET"))
                .setOAuthRequestTokenURL(oauthUrl + "request_token")
                .setOAuthAuthorizationURL(oauthUrl + "authorize")
                .setOAuthAuthenticationURL(oauthUrl + "authenticate")
                .setOAuthAccessTokenURL(oauthUrl + "access_token");
        twitter = new TwitterFactory(builder.build()).getInstance();
    }

    /**
     * Gets a request token; runs off the main thread.
     */
    @Override
    public boolean start() {
        try {
            requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
            return true;
        } catch (TwitterException e) {
            logger.warn("Twitter request token failed", e);
            return false;
        }
    }

    @Override
    public String getAuthorizationUrl() {
        return requestToken == null ? null : authorizationUrl + requestToken.getToken();
    }

    /**
     * Exchanges the oauth_verifier that LoginTwitterActivity returned; runs off the main thread.
     */
    @Override
    public SnsAccountInfo handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || requestToken == null) {
            return null;
        }
        String verifier = data.getStringExtra("oauth_verifier");
        if (verifier == null || verifier.length() == 0) {
            return null;
        }
        try {
            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
            return new SnsAccountInfo(accessToken.getScreenName(), accessToken.getToken(), accessToken.getTokenSecret());
        } catch (TwitterException e) {
            logger.warn("Twitter access token failed", e);
            return null;
        }
    }
}
