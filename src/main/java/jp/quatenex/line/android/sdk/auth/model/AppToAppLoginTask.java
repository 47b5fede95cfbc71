/*
 * Performs the request-token step by handing off to another app. Once the OTP arrives, it saves
 * the pending login state to private preferences and starts an activity with the APPAUTH action,
 * passing channelId, otpId, the caller's package and authScheme. The getters implement
 * PendingAccessToken and expose this login's context, channel, OTP and listener. Any exception
 * along the way is reported to the listener as INTERNAL_ERROR tagged REQUEST_TOKEN_LINE.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.LineAuthError;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginListener;
import jp.quatenex.line.android.sdk.auth.LoginType;
import jp.quatenex.line.android.sdk.auth.internal.PendingAccessToken;

public final class AppToAppLoginTask extends LineLoginTask implements PendingAccessToken {

	private final String authScheme;

	public AppToAppLoginTask(Activity activity, LoginListener listener, String channelId, String authScheme) {
		super(activity, listener, channelId);
		this.authScheme = authScheme;
	}
	
    public final Context getContext() {
        return activity;
    }

    public final String getChannelId() {
        return channelId;
    }

    /**
     * Returns null until the OTP step has succeeded and set otpData.
     */
    public final String getOtp() {
        return otpData != null ? otpData.getOtp() : null;
    }

    public final LoginListener getListener() {
        return listener;
    }


	@Override
    protected final void onRequestToken() {
        super.onRequestToken();
        
        try {
        
        	Activity activity = this.activity;
        	String authScheme = this.authScheme;
        	final String channelId = this.channelId;
        	// Only otpId travels in the intent; the otp itself is kept solely in the local
        	// preferences.
        	final String otpId = otpData.getOtpId();
        	final String otp = otpData.getOtp();
        	LoginListener listener = this.listener;
        	
            Intent intent = new Intent("jp.quatenex.line.android.intent.action.APPAUTH");
            intent.putExtra("channelId", channelId);
            intent.putExtra("otpId", otpId);
            intent.putExtra("appPackage", activity.getPackageName());
            intent.putExtra("authScheme", authScheme);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            Context context = activity.getApplicationContext();
            String callerClassName = activity.getClass().getName();

            if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                Log.d("LineSDK", "LineConnector#saveAuthInfo");
            }
            // Stores the login state, the caller's class name and the current ServerConfig
            // settings in private preferences, so that they outlive this object.
            final String SHARED_PREFS_NAME = "tempAuthInfo";
            SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("channelId", channelId);
            editor.putString("otpId", otpId);
            editor.putString("otp", otp);
            editor.putString("activityClassName", callerClassName);
            editor.putString("channelGatewayHost", ServerConfig.getApiHost());
            editor.putString("channelHost", ServerConfig.getChannelHost());
            editor.putBoolean("debug", ServerConfig.getDebug());
            editor.putBoolean("useProgress", ServerConfig.getEnabled());
            // commit writes synchronously, so the values are saved before the other activity is
            // started.
            editor.commit();
            activity.startActivity(intent);
        	
        } catch (Exception e) {
            if (Log.isLoggable("LineSDK", Log.DEBUG)) {
                Log.e("LineSDK", "line startActivity fail", e);
            }
            // Uses the listener field, because the local copy declared inside the try block is not
            // in scope here.
            LoginNotifier.notifyFailure(listener, new LineAuthException(LineAuthError.INTERNAL_ERROR, e),
                    LoginType.REQUEST_TOKEN_LINE, null);
        }
        
    }

}
