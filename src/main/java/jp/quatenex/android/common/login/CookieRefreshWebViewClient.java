/*
 * WebView client that calls CookieSyncManager.sync() when each page starts and finishes loading.
 * After a page finishes, it also hands its activity to the static
 * WebViewCookieActivity.refreshCookies.
 */
package jp.quatenex.android.common.login;

import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CookieRefreshWebViewClient extends WebViewClient {
	final WebViewCookieActivity activity;

	CookieRefreshWebViewClient(WebViewCookieActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		CookieSyncManager.getInstance().sync();
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		// Syncing runs before refreshCookies, so the refresh happens only after cookies from the
		// finished page have been flushed.
		CookieSyncManager.getInstance().sync();
		WebViewCookieActivity.refreshCookies(activity);
		super.onPageFinished(webView, url);
	}
}
