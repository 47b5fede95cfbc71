/*
 * Shows a share page in a WebView. The URL comes from the ShareUrlData intent extra, and
 * JavaScript, DOM storage and script-opened windows are enabled. The keyboard is hidden on pause.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.CafeApplication;
import jp.quatenex.cafe.android.activity.BaseActivity;

public class ShareWebViewActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate, so it comes ahead of any setup the base activity does.
		CafeApplication.forceGc();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_page);

		TextView title = (TextView) findViewById(R.id.text_title);
		title.setText(getString(R.string.text_share));

		final Intent intent = getIntent();
		String shareUrl = intent.getStringExtra("ShareUrlData");
		this.webView = (WebView) findViewById(R.id.webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Only platforms above API level 7 get the custom ShareWebViewClient; older ones get a
		// plain WebViewClient.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			this.webView.setWebViewClient(new ShareWebViewClient(this));
		} else {
			this.webView.setWebViewClient(new WebViewClient());
		}
		this.webView.loadUrl(shareUrl);
	}

	@Override
	protected void onPause() {
		hideKeyboard();
		super.onPause();
	}
	
	@Override
	public final boolean isRefreshVisible() {
		// Returns false to hide the refresh control for this page.
		return false;
	}
	
}
