/*
 * Drives the Twitter OAuth flow from the page loads in the dialog's WebView. When a URL under the
 * configured callback starts loading, it either closes the dialog on a denial or passes the
 * oauth_verifier to AccessTokenTask. Without a callback, it reads the PIN from the authorize page
 * through the PINCODE bridge. It also shows and hides the progress dialog around page loads.
 */
package jp.quatenex.common.share.twitter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.common.share.AuthConfig;

final class TwitterWebViewClient extends WebViewClient {
    final TwitterAuthDialog dialog;

    private TwitterWebViewClient(TwitterAuthDialog dialog) {
        this.dialog = dialog;
    }

    TwitterWebViewClient(TwitterAuthDialog twitterAuthDialog, byte b) {
        this(twitterAuthDialog);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Landing on the mobile Twitter home page closes the dialog without any listener call.
        if ((url != null) && url.equals("http://mobile.twitter.com/")) {
            dialog.dismiss();
        } else {
            dialog.progressDialog.dismiss();
            dialog.rootLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            CafeLog.debug("onPageFinished: " + url);
            // This happens only when no callback URL is set: the bridge is attached, and the
            // script passes the contents of the oauth_pin element to it.
            if (TextUtils.isEmpty(AuthConfig.getAccessToken()) && isAuthorizePage(url)) {
                view.addJavascriptInterface(new PinCodeBridge(dialog), "PINCODE");
                view.loadUrl("javascript:window.PINCODE.getPinCode(document.getElementById('oauth_pin').innerHTML);");
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CafeLog.debug("onPageStarted: " + url);

        // Leaving the authorize page removes the bridge, but removeJavascriptInterface exists only
        // from API 11, so older devices keep it.
        if (!isAuthorizePage(url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.removeJavascriptInterface("PINCODE");
        }

        if ((url != null) && !TextUtils.isEmpty(AuthConfig.getAccessToken())
                && url.startsWith(AuthConfig.getAccessToken())) {
            Uri uri = Uri.parse(url);
            // A denial closes the dialog without notifying the listener.
            if (uri.getQueryParameter("denied") != null) {
                dialog.webView.stopLoading();
                dialog.dismiss();
            } else {
                dialog.progressDialog.show();

                // For example, callback?oauth_token=t&oauth_verifier=v yields "v"; a missing
                // parameter yields null, which is passed on unchanged.
                String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                new AccessTokenTask(dialog, oauthVerifier).execute();
            }
        } else if ((url != null) && url.startsWith(AuthConfig.twitterOAuthUrl("authorize"))) {
            dialog.progressDialog.show();
        }
    }

    private static boolean isAuthorizePage(String url) {
        return (url != null) && url.startsWith(AuthConfig.twitterOAuthUrl("authorize"));
    }
}
