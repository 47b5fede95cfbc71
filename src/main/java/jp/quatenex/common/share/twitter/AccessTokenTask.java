/*
 * Performs the second OAuth step of the Twitter dialog. On a background thread it exchanges the
 * request token and the verifier for an access token. Back on the UI thread it rebuilds the
 * dialog's Twitter client with that token, reports a TWITTER ShareResult or an error to the
 * dialog's listener, and closes the dialog.
 */
package jp.quatenex.common.share.twitter;

import android.os.AsyncTask;

import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.share.AuthConfig;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

final class AccessTokenTask extends AsyncTask<Object, Object, Boolean> {
    final TwitterAuthDialog dialog;
    
    private String verifier;
    
    public AccessTokenTask(TwitterAuthDialog dialog, String verifier) {
        this.dialog = dialog;
        this.verifier = verifier;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Runs off the main thread; fetchAccessToken stores the token in dialog.accessToken and
        // turns any exception into false.
        return dialog.fetchAccessToken(verifier);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The progress that was shown when the callback URL started loading is hidden before any
        // outcome is reported.
        dialog.progressDialog.dismiss();
        if (result) {
            CafeLog.debug("GetFullAuthThread OK");
            if(dialog.listener != null) {

                // Uses the same consumer key and endpoints as TwitterAuthDialog.onCreate plus the
                // new token pair, so later calls through dialog.twitter act as the signed-in user.
                ConfigurationBuilder conf_builder = new ConfigurationBuilder();
                conf_builder.setOAuthConsumerKey(AuthConfig.getConsumerKey());
                conf_builder.setOAuthConsumerSecret(AuthConfig.getConsumerSecret());
                conf_builder.setOAuthRequestTokenURL(AuthConfig.twitterOAuthUrl("request_token"));
                conf_builder.setOAuthAuthorizationURL(AuthConfig.twitterOAuthUrl("authorize"));
                conf_builder.setOAuthAccessTokenURL(AuthConfig.twitterOAuthUrl("access_token"));
                conf_builder.setOAuthAccessToken(dialog.accessToken.getToken());
                conf_builder.setOAuthAccessTokenSecret(dialog.accessToken.getTokenSecret());
                dialog.twitter = new TwitterFactory(conf_builder.build()).getInstance();
                
                ShareResult shareResult = ShareResult.forProvider(SocialProvider.TWITTER);
                shareResult.setAccessToken(dialog.accessToken.getToken());
                shareResult.setAccessTokenSecret(dialog.accessToken.getTokenSecret());
                shareResult.setUserName(dialog.accessToken.getScreenName());
                // The numeric id becomes a string; for example, 12345 becomes "12345".
                shareResult.setUserId(String.valueOf(dialog.accessToken.getUserId()));
                dialog.listener.onComplete(shareResult);
            }
        } else {
            if(dialog.listener != null) {
                dialog.listener.onError();
            }
        }
        // The dialog closes on success and on failure alike.
        dialog.dismiss();
    }
}
