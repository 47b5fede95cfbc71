/*
 * Relays page start, finish and error events from the WebView to the shared pageListener, each
 * after the default WebViewClient handling and only when a listener is set. For a ProgressView
 * this shows and resets, then hides, its bar.
 */
package jp.quatenex.common.android.bbshelp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient {

	final BBSHelpActivity activity;
	
	HelpWebViewClient(BBSHelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap icon) {
		super.onPageStarted(webview, url, icon);
		// The listener is read at event time, so one replaced by a later launch() receives the
		// events from then on.
		if (BBSHelpActivity.pageListener != null) {
			BBSHelpActivity.pageListener.onPageStarted();
		}
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (BBSHelpActivity.pageListener != null) {
			BBSHelpActivity.pageListener.onPageFinished();
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (BBSHelpActivity.pageListener != null) {
			BBSHelpActivity.pageListener.onReceivedError();
		}
	}
}
