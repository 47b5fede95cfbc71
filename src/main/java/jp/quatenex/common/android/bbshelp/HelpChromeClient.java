/*
 * Forwards WebView load progress to the shared pageListener, when one is set, before the default
 * handling.
 */
package jp.quatenex.common.android.bbshelp;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class HelpChromeClient extends WebChromeClient {

	final BBSHelpActivity activity;
	
	HelpChromeClient(BBSHelpActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (BBSHelpActivity.pageListener != null) {
			BBSHelpActivity.pageListener.onProgressChanged(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
