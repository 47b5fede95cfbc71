package jp.quatenex.cafe.android.activity.post;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the share page's links (sign-in, confirmation) inside the screen's web view instead of
 * handing them to a browser.
 */
final class ShareWebViewClient extends WebViewClient {
	final ShareWebViewActivity activity;

	ShareWebViewClient(ShareWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
