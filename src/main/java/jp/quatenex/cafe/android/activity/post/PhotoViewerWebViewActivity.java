/*
 * Opens the image URL passed in the "imageSourceUrl" extra in a zoomable WebView. Before loading,
 * it copies each login cookie whose domain matches the URL's host into the WebView CookieManager,
 * so the image request carries the login session. domainMatches decides which cookies apply.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.common.android.login.LoginManager;

import org.apache.http.cookie.Cookie;

public class PhotoViewerWebViewActivity extends BaseActivity {

	private TitleBar titleBar;
	private WebView webView;

	/**
	 * Replaced in onCreate by the intent extra, which may be null.
	 */
	private String imageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The CookieSyncManager is created before CookieManager is used below.
		CookieSyncManager.createInstance(this);

		setContentView(R.layout.screen_webview_photo_viewer);

		titleBar = new TitleBar(this);
		titleBar.setTitleRes(R.string.original_image);

		Intent intent = getIntent();
		imageUrl = intent.getStringExtra("imageSourceUrl");

		webView = (WebView) findViewById(R.id.webView);
		// Zoom, overview mode and wide viewport let a large image open fitted to the screen and
		// then be zoomed.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		
		String url = imageUrl;
		CookieManager cookieManager = CookieManager.getInstance();
		// The cookie store's list is cast to Apache HttpClient Cookie so that the name, value and
		// domain can be read.
		List<Cookie> cookies = (List<Cookie>) (List) LoginManager.getCookieStore().getCookies();
		// When the URL is null the host is null, so domainMatches rejects every cookie and none
		// are set.
		String host = url == null ? null : Uri.parse(url).getHost();
		for (Cookie cookie : cookies) {
			if (!domainMatches(host, cookie.getDomain())) {
				continue;
			}
			String cookieString = cookie.getName() + "=" + cookie.getValue() 
					+ "; domain=" + cookie.getDomain();
			cookieManager.setCookie(url, cookieString);
		}
		
		webView.loadUrl(imageUrl);
	}

	/**
	 * Case-insensitive host/domain match with one leading dot ignored: host img.example.com
	 * matches domain ".example.com" or "example.com" but not "ample.com"; a null value, or a
	 * domain empty after the dot is removed, never matches.
	 */
	private static boolean domainMatches(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		String h = host.toLowerCase();
		String d = domain.toLowerCase();
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		if (d.length() == 0) {
			return false;
		}
		return h.equals(d) || h.endsWith("." + d);
	}

	public static Intent createIntent(Activity activity, String imageSourceUrl) {
		Intent intent = new Intent(activity, PhotoViewerWebViewActivity.class);
		intent.putExtra("imageSourceUrl", imageSourceUrl);

		return intent;
	}
}
