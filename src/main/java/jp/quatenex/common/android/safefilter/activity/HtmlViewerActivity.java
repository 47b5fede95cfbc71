/*
 * Shows an HTML string from the starting intent in a WebView, under a title bar when a title is
 * given. The extras "htmlText" and "titleText" are read once, in onCreate.
 */
package jp.quatenex.common.android.safefilter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.ui.TitleBar;

/**
 * SafeFilterページを見るためにのactivity
 */
public class HtmlViewerActivity extends Activity {
	private String htmlText;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_html_viewer);
		webView = (WebView)findViewById(R.id.webview);

		htmlText = getIntent().getStringExtra("htmlText");
		String titleText = getIntent().getStringExtra("titleText");

		if (!TextUtils.isEmpty(titleText)) {
			new TitleBar(this).setTitle(titleText);
		} else {
			// With no title, the whole title area is removed rather than left empty.
			findViewById(R.id.title_layout).setVisibility(View.GONE);
		}

		// Missing or empty HTML skips loading, so the WebView stays blank.
		if (!TextUtils.isEmpty(htmlText)) {
			try {
				webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
