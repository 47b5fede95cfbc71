/*
 * WebViewClient for the OpenID login page that restarts cookie polling each time a page finishes
 * loading. onPageFinished syncs cookies and posts the activity's stopSyncTask again.
 * shouldOverrideUrlLoading sends links whose scheme is not http or https to an ACTION_VIEW intent.
 */
package jp.quatenex.android.common.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OpenIdWebViewClient extends WebViewClient {

    OpenIdWebViewClient(LoginOpenIdActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Cookies are synced first so that they are written before the poll runs 200 ms later.
        CookieSyncManager.getInstance().sync();

        // The pending callback is removed before posting, so only one poll chain is alive; without
        // this, each page load would start another chain that keeps posting itself.
        activity.handler.removeCallbacks(activity.stopSyncTask);
        activity.stopSyncTask.reset();
        activity.handler.postDelayed(activity.stopSyncTask, 200L);

        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A custom app scheme, for example, is opened with ACTION_VIEW and the WebView skips it by
        // returning true. If starting the activity throws, the stack trace is printed and the URL
        // falls through to the default handling.
        if (!scheme.equals("http") && !scheme.equals("https")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
                return true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
    
    final LoginOpenIdActivity activity;
}
