/*
 * Watches page loads in the Twitter WebView: a URL that starts with the callback URL goes to
 * handleCallbackUrl, and reaching a fixed mobile home page finishes the activity.
 */
package jp.quatenex.android.common.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.quatenex.android.common.login.sns.TwitterSnsLogin;

final class TwitterWebViewClient extends WebViewClient {

    TwitterWebViewClient(LoginTwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A prefix match is used, so callback URLs that carry query parameters still match, and
        // the check runs as soon as navigation starts.
        if (url != null && url.startsWith(TwitterSnsLogin.CALLBACK_URL)) {
            LoginTwitterActivity.handleCallbackUrl(activity, url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url != null && url.equals("http://mobile.twitter.com/")) {
            activity.finish();
        }
    }

    final LoginTwitterActivity activity;
}
