/*
 * Runs LINE login inside a WebView. start() registers the WebLoginListener in ObjectRegistry and
 * passes its hash code, the channel id and a login OTP in the intent. onCreate restores the
 * listener and closes if any of the three is missing. It then loads the channel host's
 * /dialog/oauth/login page with the channel id, OTP, a normalized language tag, the locale country
 * and the configuration MCC as query parameters. The static onLoginSuccess and onLoginFailure
 * helpers, and the Back key, each notify the listener and finish the activity.
 */
package jp.quatenex.line.android.sdk.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.resource.ObjectRegistry;
import jp.quatenex.line.android.sdk.http.SdkLogger;

import static jp.quatenex.android.base.util.StringUtils.isEmpty;
import static jp.quatenex.android.base.util.StringUtils.isNotEmpty;
import static jp.quatenex.android.base.util.Encoder.encode;

/**
 * A built-in Activity for LINE login flow with in-WebView scheme.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class LineLoginWebViewActivity extends Activity {

    /**
     * Package-visible so other classes in this package can log under the same SDK logger.
     */
    static final SdkLogger LOG = LineSdk.log;

    WebLoginListener listener;

    private WebView webView;

    // Notifies the listener of a successful login and closes the activity.
    static void onLoginSuccess(LineLoginWebViewActivity activity, String result) {
        // Requires that onCreate found a listener, because the listener is used here without a
        // null check.
        activity.listener.onSuccess(result);
        activity.finish();
    }

    // Notifies the listener of a failed login and closes the activity.
    static void onLoginFailure(LineLoginWebViewActivity activity, String message) {
        // Every failure reaches the listener as LINE_AUTH_FAIL; the page's message is passed as a
        // separate argument.
        activity.listener.onFailure(new LineAuthException(LineAuthError.LINE_AUTH_FAIL), message);
        activity.finish();
    }

    public static void start(Activity caller, WebLoginListener listener, String channelId, String loginOtp) {

        ObjectRegistry.register(listener);

        Intent intent = new Intent(caller, LineLoginWebViewActivity.class);
        // As in LineLoginActivity, the listener's hash code is the only link between this intent
        // and the registered object.
        intent.putExtra("listenerHashCode", listener.hashCode());
        intent.putExtra("channelId", channelId);
        intent.putExtra("loginOtp", loginOtp);

        caller.startActivity(intent);
    }


    //================================================================================
    // Life cycle methods.
    //================================================================================

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        listener = (WebLoginListener) ObjectRegistry.get(
                intent.getIntExtra("listenerHashCode", 0));

        String channelId = intent.getStringExtra("channelId");
        String loginOtp = intent.getStringExtra("loginOtp");

        // All three values are required; a missing one finishes the activity before the WebView
        // exists, so webView stays null.
        if (listener == null || isEmpty(channelId) || isEmpty(loginOtp)) {

            LOG.warn("[LineLoginWebViewActivity] parameters are illegal : "
                    + "listener=" + listener
                    + ", channelId=" + channelId
                    + ", otpId=" + loginOtp);

            finish();
            return;
        }

        // set webview as content view.
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout container = new LinearLayout(this);
        webView = new WebView(this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new LoginWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        container.addView(webView, parentParams);
        setContentView(container, parentParams);

        // configurate.
        String channelHost = ServerConfig.getChannelHost();
        // The endpoint is whatever ServerConfig holds now plus a fixed path, so the channel host
        // must be configured before this activity starts.
        String endpoint = channelHost + "/dialog/oauth/login";

        // Builds the lang parameter. "in" becomes "id", and "zh" gets a script suffix: Hans when
        // the country is empty or equals Locale.SIMPLIFIED_CHINESE's country, Hant otherwise. For
        // example, zh_TW gives zh-Hant, zh_CN gives zh-Hans and ja_JP gives ja. A null locale or
        // an empty language leaves lang empty.
        Locale locale = getResources().getConfiguration().locale;

        String lang = "";
        if (locale != null) {
            lang = locale.getLanguage();
            if (isEmpty(lang)) {
                lang = "";
            } else {

                // if the device language is 'in', use 'id'.
                if ("in".equals(lang)) {
                    lang = "id";
                }

                // normalize language.
                String toScript = null;
                if ("zh".equals(lang)) {
                    String country = locale.getCountry();
                    if (isEmpty(country) || Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
                        toScript = "Hans";
                    } else {
                        toScript = "Hant";
                    }
                }
                if (isEmpty(lang)) {
                    lang = "";
                } else {
                    StringBuilder langBuilder = new StringBuilder(10);
                    langBuilder.append(lang);
                    if (isNotEmpty(toScript)) {
                        langBuilder.append('-').append(toScript);
                    }
                    lang = langBuilder.toString();
                }
            }
        }

        // Only channelId and loginOtp go through encode(); country, lang and mcc are appended as
        // they are.
        String country = locale.getCountry();
        // Mobile country code from the resource configuration; Android reports 0 when it is
        // undefined.
        int mcc = getResources().getConfiguration().mcc;

        // make url.
        StringBuilder paramsBuilder = new StringBuilder(64);
        paramsBuilder.append("channelId=").append(encode(channelId));
        paramsBuilder.append("&otpId=").append(encode(loginOtp));
        paramsBuilder.append("&lang=").append(lang);
        paramsBuilder.append("&country=").append(country);
        paramsBuilder.append("&mcc=").append(mcc);
        String params = paramsBuilder.toString();

        LOG.verbose("[LineLoginWebViewActivity] onCreate() : url=" + endpoint);
        LOG.verbose("[LineLoginWebViewActivity] onCreate() : params=" + params);

        // Produces, for example,
        // <channelHost>/dialog/oauth/login?channelId=123&otpId=abc&lang=zh-Hant&country=TW&mcc=0.
        webView.loadUrl(endpoint + "?" + params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onDestroy() {
        // Removes the registry entry only on a real finish, so a recreated activity can still find
        // the listener.
        if (isFinishing() && listener != null) {
            ObjectRegistry.remove(listener);
        }
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onBackPressed() {
        // Back does not step through WebView history; it always cancels the whole login.
        cancel();
    }


    //================================================================================
    // Internal methods.
    //================================================================================

    final void cancel() {
        // Assumes onCreate has set listener; it notifies a cancel and then closes the activity.
        listener.onCancel();
        finish();
    }

}
