/*
 * Shows a URL in a WebView under a title from the intent, sharing cookies with the login client.
 * Before the first load it may wipe all WebView cookies when a registered LoginCallbackListener
 * asks; then loading is left to a WebViewReloadTask posted one second later, and otherwise the
 * language cookie is set and the URL loads at once. The WebView's user agent gets the shared
 * SimpleHttpClient user agent appended, and setting that up starts config and tracking if nothing
 * has done so yet. createWebViewClient is an overridable hook for subclasses, and the back key
 * moves through page history only when the navigate extra is true.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.android.nstat.event.SessionProvider;
import jp.quatenex.android.base.util.Logger;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.http.SimpleHttpClient;
import jp.quatenex.android.common.login.cookie.CookieValue;
import jp.quatenex.android.common.login.model.LoginCallbackListener;
import jp.quatenex.android.common.login.model.LoginClient;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginClientProvider;
import jp.quatenex.common.android.login.LoginConfig;

import org.apache.http.cookie.Cookie;

public class WebViewActivity extends Activity {
	private static final Logger logger = new Logger("login");

	WebView webView;
	String url;
	private boolean navigate;
	/**
	 * Set only in onCreate, when the listener asks for cookies to be wiped; it decides whether the
	 * load is deferred.
	 */
	boolean cookiesCleared = false;

	// Copies the language cookie and the login client's cookies into the WebView.
	static void syncCookies(WebViewActivity activity) {
		CookieManager cookieManager = CookieManager.getInstance();
		// The language cookie is always set, even when no login client exists.
		cookieManager.setCookie(activity.url, CookieValue.getLanguageCookie());
		CookieSyncManager.getInstance().sync();
		LoginClient client = LoginClientProvider.getClient();
		if (client != null) {
			for (Cookie cookie : client.getCookieStore().getCookies()) {
				// The language cookie is replaced by the current value from CookieValue; every
				// other cookie is rewritten as "name=value; domain=d", e.g. SID with value x on
				// domain d becomes "SID=x; domain=d".
				String value = cookie.getName().equals("NJ-App-Accept-Language") ? CookieValue.getLanguageCookie()
						: cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
				cookieManager.setCookie(activity.url, value);
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	public static void start(final Context context, final String url, final String title) {
		final Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// The public starter always enables back navigation through the page history.
		intent.putExtra("navigate", true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_webview);
		final ProgressBar progress = (ProgressBar) findViewById(R.id.progress_bar);

		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		// Defaults to true when the extra is missing.
		navigate = getIntent().getBooleanExtra("navigate", true);

		logger.debug("WebView url:" + url);
		ActivityTitles.setTitle(this, title);

		// createInstance must come before any CookieSyncManager.getInstance call, including the
		// ones in onResume, onPause and syncCookies.
		CookieSyncManager.createInstance(this);
		LoginCallbackListener loginCallbackListener = BeanContainerImpl.getInstance().findBean(LoginCallbackListener.class);
		if (loginCallbackListener != null && loginCallbackListener.shouldClearCookies()) {
			cookiesCleared = true;
			CookieManager.getInstance().removeAllCookie();
		}

		webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		String userAgent = webSettings.getUserAgentString();

		// Runs only while the shared user agent is unset; it depends on LoginConfig and the
		// tracker being started first, and it sets the agent only if a session is present.
		if (SimpleHttpClient.userAgent == null) {
			LoginConfig.setContext(this);
			NstatTracker.initialize(this, "androidapp.login");

			LoginConfig.setAppConfig(NstatTracker.getSessionProvider());
			LoginConfig.setServiceInfo(NstatTracker.getEventFactory());

			SessionProvider applicationConfig = LoginConfig.getAppConfig();
			if (applicationConfig != null && applicationConfig.getSession() != null) {
				SimpleHttpClient.setUserAgent(this, applicationConfig.getSession().appId);
			}
		}

		AssertionException.checkNotNull(SimpleHttpClient.userAgent);
		// The app agent is appended with a space after the WebView's default string, so the
		// default is kept.
		userAgent += " " + SimpleHttpClient.userAgent;
		webSettings.setUserAgentString(userAgent);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(createWebViewClient());

		WebViewProgressClient webViewProgressClient = new WebViewProgressClient(this, progress);
		webView.setWebChromeClient(webViewProgressClient);

		// After a full wipe, nothing loads here; the posted task runs one second later.
		if (cookiesCleared) {
			Handler handler = new Handler();
			handler.postDelayed(new WebViewReloadTask(this), 1000L);
		} else {
			CookieManager.getInstance().setCookie(url, CookieValue.getLanguageCookie());
			CookieSyncManager.getInstance().sync();
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	public WebViewClient createWebViewClient() {
		return new CookieSyncWebViewClient(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK; it steps back in page history only when navigation is
		// allowed and there is history, otherwise the default handling closes the screen.
		if ((keyCode == 4) && navigate && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
