/*
 * Runs Twitter's OAuth sign-in inside a full-screen WebView dialog. onCreate builds a Twitter
 * client from AuthConfig and starts RequestTokenTask, whose result loads the authorization page.
 * TwitterWebViewClient then watches the pages, and on the callback URL it starts AccessTokenTask,
 * which reports to the listener and dismisses the dialog. The package-visible fields are the state
 * these helpers share: fetchRequestToken fills requestToken before fetchAccessToken reads it, and
 * fetchAccessToken fills accessToken before AccessTokenTask reads it.
 */
package jp.quatenex.common.share.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.share.AuthConfig;
import jp.quatenex.common.share.provider.NetworkUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterAuthDialog extends Dialog {
    
    static final FrameLayout.LayoutParams FULL_SIZE_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    WebView webView;
    ProgressDialog progressDialog;

    RelativeLayout rootLayout;
    private RelativeLayout webContainer;

    Twitter twitter;
    RequestToken requestToken;
    AccessToken accessToken;

    /**
     * Created with the dialog, so posted runnables run on the thread that constructed it.
     */
    Handler handler = new Handler();
    private Context context;

    TwitterAuthListener listener;

    public TwitterAuthDialog(Context context, TwitterAuthListener listener) {
        super(context, 0);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Webview 를 띄우고, connect 시작 화면
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Dialog runs onCreate on the first show, so ShareHelper.login starts the whole flow
        // simply by calling show.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new RelativeLayout(getContext());

        // The client starts without an access token; AccessTokenTask later replaces it with one
        // that carries the user's token.
        ConfigurationBuilder conf_builder = new ConfigurationBuilder();
        conf_builder.setOAuthConsumerKey(AuthConfig.getConsumerKey());
        conf_builder.setOAuthConsumerSecret(AuthConfig.getConsumerSecret());
        conf_builder.setOAuthRequestTokenURL(AuthConfig.twitterOAuthUrl("request_token"));
        conf_builder.setOAuthAuthorizationURL(AuthConfig.twitterOAuthUrl("authorize"));
        conf_builder.setOAuthAccessTokenURL(AuthConfig.twitterOAuthUrl("access_token"));
        twitter = new TwitterFactory(conf_builder.build()).getInstance();

        progressDialog = new SafeProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");

        webView = new WebView(getContext());
        // JavaScript must be on so that TwitterWebViewClient can read the PIN through the PINCODE
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TwitterWebViewClient(this, (byte) 0));
        webView.setLayoutParams(FULL_SIZE_PARAMS);
        webView.setVisibility(View.VISIBLE);

        webContainer = new RelativeLayout(getContext());
        webContainer.addView(webView);

        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.addView(webContainer, containerLayoutParams);
        // The background stays white until a page finishes loading, at which point
        // TwitterWebViewClient makes it transparent.
        rootLayout.setBackgroundColor(Color.WHITE);

        addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        if (NetworkUtils.isNetworkAvailable(context)) {
            CafeLog.debug("network available");
            new RequestTokenTask(this, (byte) 0).execute();
        } else {

            CafeLog.debug("network not available");
            // Without a network, the listener gets onError and the dialog closes after a 500 ms
            // delay, and no token request is started.
            handler.postDelayed(new CancelRunnable(this), 500);
        }
    }

    @Override
    public final void onBackPressed() {
        // The superclass handling closes the dialog, and the back press is then reported as an
        // error rather than a cancel.
        super.onBackPressed();
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * request token을 가져온다.
     */
    final boolean fetchRequestToken() {
        boolean result = false;
        try {
            // AuthConfig's access token value is used here as the OAuth callback URL. When it is
            // empty, the request token is fetched without a callback, which is the case
            // TwitterWebViewClient handles by reading the PIN.
            String accessToken = AuthConfig.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                requestToken = twitter.getOAuthRequestToken();
            } else {
                requestToken = twitter.getOAuthRequestToken(accessToken);
            }
            result = true;
        } catch (TwitterException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * access token을 가져온다.
     */
    final boolean fetchAccessToken(String verifier) {
        boolean result = false;
        try {
            // Any exception yields false without being logged, and accessToken keeps its previous
            // value.
            accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
