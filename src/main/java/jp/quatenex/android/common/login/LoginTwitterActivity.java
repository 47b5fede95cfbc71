/*
 * Shows the authorization page from the "auth_url" extra in a WebView run by TwitterWebViewClient,
 * and turns a callback URL into a RESULT_OK result. onCreate stores the launching intent in
 * intent, and handleCallbackUrl writes oauth_token and oauth_verifier into it, so that helper
 * needs onCreate to have run. onResume and onPause only call the superclass.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.quatenex.cafe.R;

public class LoginTwitterActivity extends Activity {

    WebViewClient webViewClient = new TwitterWebViewClient(this);
    Intent intent;

    // Reads oauth_token and oauth_verifier from the callback URL query and returns them as the result
    static void handleCallbackUrl(LoginTwitterActivity activity, String url) {
        // Only the first two query parameters are checked, in either order. For example,
        // "cb?oauth_verifier=v&oauth_token=t" yields token t and verifier v, and a name that is
        // not found leaves an empty string.
        String[] params = url.split("\\?")[1].split("&");
        try {
            String oauthToken = "";
            String oauthVerifier = "";
            if (params[0].startsWith("oauth_token")) {
                oauthToken = params[0].split("=")[1];
            } else if (params.length > 1 && params[1].startsWith("oauth_token")) {
                oauthToken = params[1].split("=")[1];
            }
            if (params[0].startsWith("oauth_verifier")) {
                oauthVerifier = params[0].split("=")[1];
            } else if (params.length > 1 && params[1].startsWith("oauth_verifier")) {
                oauthVerifier = params[1].split("=")[1];
            }
            activity.intent.putExtra("oauth_token", oauthToken);
            activity.intent.putExtra("oauth_verifier", oauthVerifier);
            activity.setResult(RESULT_OK, activity.intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.login_webview_simple);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        intent = getIntent();
        String authUrl = intent.getStringExtra("auth_url");
        webView.loadUrl(authUrl);
        
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
}
