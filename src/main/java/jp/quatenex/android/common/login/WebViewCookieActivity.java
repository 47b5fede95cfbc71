/*
 * Extends the WebView screen so changes to WebView cookies are passed back to the login client.
 * Its WebViewClient is a CookieRefreshWebViewClient, and its starter turns back navigation off.
 * refreshCookies parses the cookie header for the page URL into a map and compares it with
 * savedCookies. When a name is new or a value changed, it wipes the store, waits for the wipe to
 * take effect, writes the saved pairs back, and passes them to the login client.
 */
package jp.quatenex.android.common.login;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewClient;

import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import jp.quatenex.android.base.util.Logger;
import jp.quatenex.android.common.login.model.LoginClient;
import jp.quatenex.common.android.login.LoginClientProvider;

public class WebViewCookieActivity extends WebViewActivity {
	static final Logger logger = new Logger("login");

	/**
	 * Holds the last cookie set this activity wrote back; cookiesDiffer compares new headers
	 * against it.
	 */
	HashMap<String, String> savedCookies = new HashMap<>();

	// Reads the WebView's cookies and, when they changed, rewrites them and hands them to the login client.
	static void refreshCookies(WebViewCookieActivity activity) {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(activity.url);
		HashMap<String, String> currentCookies = new HashMap<>();
		if (cookieString != null) {
			StringTokenizer pairs = new StringTokenizer(cookieString, ";");
			while (pairs.hasMoreTokens()) {
				String pair = pairs.nextToken();
				StringTokenizer parts = new StringTokenizer(pair, "=");
				if (parts.hasMoreTokens()) {
					String name = parts.nextToken();
					if (parts.hasMoreTokens()) {
						// The value is everything after the first '=', so "b=x=y" maps b to "x=y";
						// a pair with no value, like "flag" or "a=", is skipped.
						String value = pair.substring(pair.indexOf('=') + 1);
						currentCookies.put(name.trim(), value.trim());
						logger.debug("getCookieDataMap:" + name.trim());
					}
				}
			}
		}
		if (activity.cookiesDiffer(currentCookies)) {
			// Wipes every cookie in the store, not only ones for this URL, before the map is
			// written back.
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
			activity.savedCookies.clear();
			activity.savedCookies.putAll(currentCookies);
			// wait up to 5 seconds for the removal to take effect
			long start = new Date().getTime();
			// Polls every 100 ms for up to 5 seconds until the URL has no cookies; an interrupt
			// just retries, and this blocks whichever thread calls it.
			while (new Date().getTime() - start < 5000L) {
				try {
					if (cookieManager.getCookie(activity.url) != null) {
						Thread.sleep(100L);
						continue;
					}
				} catch (InterruptedException e) {
					continue;
				}
				break;
			}
			// Each saved pair is written back as plain "name=value", with no domain part.
			for (String name : activity.savedCookies.keySet()) {
				String cookie = name + "=" + activity.savedCookies.get(name);
				cookieManager.setCookie(activity.url, cookie);
			}
			CookieSyncManager.getInstance().sync();
			LoginClient client = LoginClientProvider.getClient();
			if (client != null) {
				client.updateAuthCookies(activity.savedCookies);
			}
		}
	}

	public static void startWithoutNavigate(final Context context, final String url, final String title) {
		final Intent intent = new Intent(context, WebViewCookieActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// With navigate false, the back key skips page history and the default handling closes the
		// screen.
		intent.putExtra("navigate", false);
		context.startActivity(intent);
	}

	@Override
	public final WebViewClient createWebViewClient() {
		return new CookieRefreshWebViewClient(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks only keys in the current map, so a cookie that disappeared is not a change: saved
	 * {a=1, b=2} against current {a=1} gives false.
	 */
	final boolean cookiesDiffer(final HashMap<String, String> currentCookies) {
		for (String key : currentCookies.keySet()) {
			String oldCookie = savedCookies.get(key);
			if (oldCookie == null) {
				return true;
			}

			if (!oldCookie.equals(currentCookies.get(key))) {
				return true;
			}
		}

		return false;
	}

}
