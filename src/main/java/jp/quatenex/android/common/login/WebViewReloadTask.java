/*
 * Runnable that syncs the activity's cookies and then reloads the activity's url in its WebView,
 * in that order.
 */
package jp.quatenex.android.common.login;

final class WebViewReloadTask implements Runnable {

    WebViewReloadTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WebViewActivity.syncCookies(activity);
        activity.webView.loadUrl(activity.url);
    }

    final WebViewActivity activity;
}
