/*
 * Receives load events for the help page, with progress as reported by WebChromeClient on a 0 to
 * 100 scale.
 */
package jp.quatenex.common.android.bbshelp;

public interface BBSHelpCallback {

	void onPageStarted();
	void onPageFinished();
	void onReceivedError();
	void onProgressChanged(int progress);
	
}
