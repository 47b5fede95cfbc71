/*
 * Keeps all link navigation inside the WebView that raised it and syncs the cookie store when each
 * page starts and finishes loading.
 */
package jp.quatenex.cafe.android.view;

import android.graphics.Bitmap;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 웹뷰 핸들러
 *
 */
public class DefaultWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// The URL is loaded into the same view, and returning true tells the WebView this client
    	// has handled the navigation itself.
    	view.loadUrl(url);
    	return true;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cookies are synced before and after each page load, so cookies set during the load are
        // flushed once it finishes.
        CookieSyncManager.getInstance().sync();
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        CookieSyncManager.getInstance().sync();
        
        super.onPageFinished(view, url);
    };
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	super.onReceivedError(view, errorCode, description, failingUrl);
    	
    };
}
