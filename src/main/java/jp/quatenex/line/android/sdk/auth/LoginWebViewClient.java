package jp.quatenex.line.android.sdk.auth;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.info.LineAuthInfo;

/**
 * Watches the login page for its result page ("/dialog/oauth/loginResult" on the channel host,
 * with the same status, otpId and requestToken parameters as LINE's redirect) and ends the
 * activity with it. A page that cannot load ends the login as a failure.
 */
final class LoginWebViewClient extends WebViewClient {

    final LineLoginWebViewActivity activity;

    LoginWebViewClient(LineLoginWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LineLoginWebViewActivity.LOG.verbose("[LoginWebViewClient] url=" + url);
        if (!url.startsWith(ServerConfig.getChannelHost() + "/dialog/oauth/loginResult")) {
            return false;
        }
        LineAuthInfo info = new LineAuthInfo(Uri.parse(url));
        switch (info.getA2aLoginResult()) {
        case SUCCESS:
            LineLoginWebViewActivity.onLoginSuccess(activity, info.getRequestToken());
            break;
        case CANCEL:
            activity.cancel();
            break;
        default:
            LineLoginWebViewActivity.onLoginFailure(activity, url);
        }
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LineLoginWebViewActivity.onLoginFailure(activity, failingUrl);
    }
}
