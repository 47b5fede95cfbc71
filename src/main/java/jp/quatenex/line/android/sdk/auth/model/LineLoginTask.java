/*
 * Drives the three-step login. execute starts OtpTask, whose OtpCallback stores otpData and calls
 * onRequestToken. Subclasses obtain a request token in that hook, and the web path then calls
 * requestAccessToken. That step runs AccessTokenTask and reports the final result through
 * AccessTokenCallback. otpData and requestToken carry state from one step to the next.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;
import android.util.Log;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.LoginListener;
import jp.quatenex.line.android.sdk.auth.info.OtpData;
import jp.quatenex.line.android.sdk.http.SdkLogger;

public abstract class LineLoginTask {

    protected static final SdkLogger LOG = LineSdk.log;

    protected final Activity activity;

    protected final LoginListener listener;

    protected final String channelId;

    protected OtpData otpData;

    protected String requestToken;

    protected LineLoginTask(Activity activity, LoginListener listener, String channelId) {
        this.activity = activity;
        this.listener = listener;
        this.channelId = channelId;
    }

    public final void execute() {
        LOG.verbose("[LineLoginTask] execute() : channelId = " + channelId);
        boolean a2aLogin = this instanceof AppToAppLoginTask;
        if (Log.isLoggable("LineSDK", Log.VERBOSE)) {
            LOG.verbose("[LineLoginTask] (" + 1 + ") OTP : " + "start(a2aLogin=" + a2aLogin
                    + ")");
        }
        new OtpTask(activity, channelId, new OtpCallback(this)).execute();
    }

    /**
     * Hook for step 2. Overrides call super first to log the start, then launch their own
     * request-token flow.
     */
    protected void onRequestToken() {
        LOG.verbose("[LineLoginTask] (" + 2 + ") RequestToken : start");
    }

    protected final void requestAccessToken() {
        LOG.verbose("[LineLoginTask] (" + 3 + ") AccessToken : start");
        // Returns silently when the activity or OTP is missing, so the listener gets no callback
        // in that case.
        if (activity == null || otpData == null) {
            LOG.verbose("[LineLoginTask] (" + 3 + ") activity or otpData null");
            return;
        }
        new AccessTokenTask(activity, channelId, requestToken, otpData.getOtp(),
                new AccessTokenCallback(this), ServerConfig.getEnabled()).execute(new Void[]{null});
    }

}
