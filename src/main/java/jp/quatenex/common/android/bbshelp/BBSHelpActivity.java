/*
 * Shows a help page in a full-screen WebView below a coloured title bar. launch() puts the
 * settings into Intent extras, stores the callback in the static pageListener and then starts the
 * activity. onCreate() reads the extras back, builds the layout in code and loads the URL. The web
 * and chrome clients read pageListener to report load events, and a ProgressView callback also
 * supplies a progress bar placed between the header and the page.
 */
package jp.quatenex.common.android.bbshelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.android.base.util.Logger;
import jp.quatenex.common.android.bbshelp.impl.HelpUrlBuilder;
import jp.quatenex.common.android.bbshelp.impl.ProgressView;

public class BBSHelpActivity extends Activity {

	private static final Logger logger = new Logger("BBSHelpActivity");
	
	// Shared with the web clients; set by launch()
	static BBSHelpCallback pageListener = null;
	
	/**
	 * When true, Back walks the WebView history before leaving the activity; launch() always sets
	 * it, and the read default is also true.
	 */
	private boolean navigate;
	private WebView webView;
	
	public static void start(Context context, BBSHelpSettings settings) {
		// Default entry point: uses the stock activity class and a fresh ProgressView, so a
		// progress bar is shown.
		launch(context, BBSHelpActivity.class, settings, new ProgressView());
	}
	
	public static void launch(Context context, Class<? extends BBSHelpActivity> clazz,
			BBSHelpSettings settings, BBSHelpCallback callback) {
		
		// Without settings nothing is started; only an error is logged.
		if (settings == null) {
			logger.error("Need Set BBSHelpSettingInfo");
			return;
		}
		
		Intent i = new Intent(context, clazz);
		
		// The locale must be applied before buildUrl below, because the lang parameter and the
		// header title both read the shared BBSHelpLocale state.
		if (settings.getLocale() != null) {
			BBSHelpLocale.setLocale(settings.getLocale());
		}
		
		i.putExtra("url", HelpUrlBuilder.buildUrl(settings));
		i.putExtra("headerbg", settings.getHeaderBackground());
		i.putExtra("headertextcolor", settings.getHeaderTextColor());
		
		// Stored before startActivity so the callback is already in place when onCreate checks it.
		pageListener = callback;
		i.putExtra("navigate", true);
		
		context.startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		Intent i = getIntent();
        String url = i.getStringExtra("url");
        navigate = getIntent().getBooleanExtra("navigate", true);
        
        // Zero when absent, and setBackgroundResource(0) leaves the header with no background
        // drawable.
        int headerbg = getIntent().getIntExtra("headerbg", 0);
        String headertextcolor = getIntent().getStringExtra("headertextcolor");
        
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
        		LayoutParams.FILL_PARENT, 0));
        
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        FrameLayout header = new FrameLayout(this);
        // The height is 50 dp converted to pixels, e.g. 100 px at density 2.0.
        FrameLayout.LayoutParams hlp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
        		(int) (dm.density * 50.0f));
        header.setLayoutParams(hlp);
        header.setBackgroundResource(headerbg);
        
        TextView title = new TextView(this);
        LayoutParams tlp = new LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT);
        title.setLayoutParams(tlp);
        title.setGravity(Gravity.CENTER);
        title.setText(BBSHelpLocale.title);
        // The colour is stored as hex without '#', so "FF0000" becomes "#FF0000"; Color.parseColor
        // throws IllegalArgumentException on text it cannot parse, and a null colour gives white.
        title.setTextColor(headertextcolor == null ? Color.WHITE : 
        	Color.parseColor("#" + headertextcolor));
        header.addView(title);
        rootLayout.addView(header);
        
        // Only a ProgressView adds a view here; other callbacks still get events but add nothing
        // to the layout.
        if (pageListener instanceof ProgressView) {
        	rootLayout.addView(((ProgressView) pageListener).createView(this));
        }
        
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT);
        webView = new WebView(this);
        webView.setLayoutParams(lp);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.setWebChromeClient(new HelpChromeClient(this));
        
        rootLayout.addView(webView);
        
        setContentView(rootLayout);
        
        // Loading starts after both clients are set, so the first page's start event reaches
        // pageListener.
        webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when there is history to return to; otherwise default handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && navigate && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
