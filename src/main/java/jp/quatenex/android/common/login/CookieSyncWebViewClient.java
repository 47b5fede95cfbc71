/*
 * WebView client that calls CookieSyncManager.sync() at the start and end of every page load, then
 * passes each event on to the default WebViewClient handling.
 */
package jp.quatenex.android.common.login;

import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CookieSyncWebViewClient extends WebViewClient {
	final WebViewActivity activity;

	CookieSyncWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// The flush happens before the superclass call, so cookies set by the previous load are
		// persisted before the new one proceeds.
		CookieSyncManager.getInstance().sync();
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		CookieSyncManager.getInstance().sync();
		super.onPageFinished(webView, url);
	}
}
