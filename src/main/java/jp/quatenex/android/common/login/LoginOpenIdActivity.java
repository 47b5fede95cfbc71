/*
 * Runs a web OpenID sign-in for SnsType.LIVEDOOR or SnsType.YAHOO and hands the outcome back to
 * the caller. onCreate chooses the URL for the type, clears cookies and waits for them to go, sets
 * the language cookie, and loads the page with an OpenIdWebViewClient. The static helpers turn a
 * Base64 "|"-separated response into an OpenIdCookieInfo and finish with the extras that
 * LoginActivity.onActivityResult reads. Lifecycle methods start and stop cookie syncing, track
 * resumed, and drop the pending poll task when paused.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import jp.quatenex.android.crashreport.Base64Utils;
import jp.quatenex.android.common.login.cookie.CookieValue;
import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginConfig;

public class LoginOpenIdActivity extends Activity {

    String loginUrl;
    SnsType snsType;
    /**
     * True between onResume and onPause.
     */
    boolean resumed = false;
    Handler handler = new Handler();
    private String urlQuery;
    /**
     * Removed from handler in onPause so that no scheduled run fires while the screen is paused.
     */
    OpenIdCookiePollTask stopSyncTask = new OpenIdCookiePollTask(this);

    // Splits a "name=value;name=value" cookie string into a map
    static HashMap<String, String> parseCookies(String cookie) {
        HashMap<String, String> cookies = new HashMap<>();
        if (cookie != null) {
            StringTokenizer st = new StringTokenizer(cookie, ";");
            while (st.hasMoreTokens()) {
                String pair = st.nextToken();
                // Example: "a=1; b = 2;c;x=y=z" gives a to 1, b to 2 and x to "y=z". c has no '=',
                // and a pair that starts with '=' fails index > 0, so both kinds are dropped.
                int index = pair.indexOf("=");
                if (index > 0) {
                    String name = pair.substring(0, index);
                    index++;
                    String value = pair.substring(index, pair.length());
                    cookies.put(name.trim(), value.trim());
                }
            }
        }
        return cookies;
    }

    /**
     * Used on the INPENALTY path. errorMsg carries info.email, which parseOpenIdResponse fills
     * from the third field, and LoginActivity shows it.
     */
    static void finishWithError(LoginOpenIdActivity activity, OpenIdCookieInfo info) {
        Intent intent = new Intent();
        intent.putExtra("resultCode", info.status);
        intent.putExtra("openid", info.token);
        intent.putExtra("errorMsg", info.email);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * accessToken carries info.mid and userHash carries info.nickname. openIdType is this screen's
     * type code, which LoginActivity turns back into an SnsType.
     */
    static void finishWithResult(LoginOpenIdActivity activity, OpenIdCookieInfo info) {
        Intent intent = new Intent();
        intent.putExtra("resultCode", info.status);
        intent.putExtra("openid", info.token);
        intent.putExtra("accessToken", info.mid);
        intent.putExtra("userHash", info.nickname);
        intent.putExtra("njid_inf", info.njidInfo);
        intent.putExtra("njid_aut", info.njidAut);
        intent.putExtra("openIdType", activity.snsType.getCode());
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }
    
    public static void startOpenIdLogin(Activity activity, int requestCode, SnsType oauthType) {
        Intent loginIntent = new Intent(activity, LoginOpenIdActivity.class);
        loginIntent.putExtra("openIdType", oauthType.getCode());
        activity.startActivityForResult(loginIntent, requestCode);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only LIVEDOOR and YAHOO load a page. Any other code finishes at once without setResult,
        // so the caller gets RESULT_CANCELED.
        snsType = SnsType.fromCode(getIntent().getStringExtra("openIdType"));
        if (snsType == SnsType.LIVEDOOR || snsType == SnsType.YAHOO) {
            CookieSyncManager.createInstance(this);
            setContentView(R.layout.login_webview_simple);
            
            if (snsType == SnsType.LIVEDOOR) {
                loginUrl = LoginConfig.getServerUrl() + "m/openid/appLogin/livedoor";
                urlQuery = "?" + CookieValue.getLanguageCookie();
            }
            else if (snsType == SnsType.YAHOO) {
                loginUrl = LoginConfig.getServerUrl() + "m/openid/login/yahoo";
                urlQuery = "?fromUrl=urlencode(FROMURL)";
            }
            
            // Old cookies are removed first, and the language cookie is set and synced afterwards,
            // so it is still there when the page loads.
            clearCookiesAndWait();

            WebView webView = (WebView)findViewById(R.id.webView);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new OpenIdWebViewClient(this));
            String url = loginUrl;
            CookieManager.getInstance().setCookie(LoginConfig.getServerUrl(), CookieValue.getLanguageCookie());
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url + urlQuery);
        }
        else {
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(stopSyncTask);
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebView webView = (WebView)findViewById(R.id.webView);
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Decodes data as Base64 UTF-8 and splits it on '|': INPENALTY, token, email, or otherwise
     * status, token, mid, nickname. Example: "SUCCESS|id1|tk|hs" sets token id1, mid tk and
     * nickname hs. Too few fields throw NoSuchElementException, which is caught, so fields read so
     * far stay set. StringTokenizer skips empty fields between delimiters.
     */
    static OpenIdCookieInfo parseOpenIdResponse(String data) {
        String openIdInfo = Base64Utils.decodeUtf8(data);
        OpenIdCookieInfo info = new OpenIdCookieInfo();
        String delim = "|";
        StringTokenizer st = new StringTokenizer(openIdInfo, delim);

        try {
            info.status = st.nextToken().trim();
            if(info.status.equalsIgnoreCase("INPENALTY")){
                info.token = st.nextToken().trim();
                info.email = st.nextToken().trim();                
            }else{
                info.token = st.nextToken().trim();
                info.mid = st.nextToken().trim();
                info.nickname = st.nextToken().trim();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Removes every cookie, then polls every 100 ms until the server URL has no cookie or 5000 ms
     * have passed, blocking the calling thread meanwhile. An interrupt is ignored and the loop
     * goes on.
     */
    private static void clearCookiesAndWait() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        long startTime = new Date().getTime();
        long currentTime = startTime;
        while (currentTime - startTime < 5000 && cookieManager.getCookie(LoginConfig.getServerUrl()) != null) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                // ignore
            }
            currentTime = new Date().getTime();
        }
    }
}
