/*
 * Receives the redirect from the LINE app and saves the redirect's status, request token and OTP
 * id to the "tempAuthInfo" preferences. It then works out whom to notify. If the LineAuthManager
 * singleton still holds a pending request, the listener, channel id, OTP and context come from it.
 * Otherwise the process is treated as restarted: when the saved OTP id matches the redirect's, a
 * KilledProcessLogin listener and the saved values are rebuilt from preferences. A cancel or error
 * result is reported at once, a success starts an access-token request through a
 * ClearingLoginListener, and the activity finishes inside onCreate on every path.
 */
package jp.quatenex.line.android.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.info.LineAuthInfo;
import jp.quatenex.line.android.sdk.auth.model.AccessTokenListener;
import jp.quatenex.line.android.sdk.auth.model.LoginNotifier;
import jp.quatenex.line.android.sdk.auth.internal.PendingAccessToken;

/**
 * LINEアプリからredirectされるActivity.
 * <p>
 * このActivityは、LINEアプリから呼ばれた後、
 * LINEアプリから受け取ったデータをもとにアクセストークン取得APIを実行し、
 * onCreate()の中でプロセスが完了します。
 * </p>
 * <p>
 * 途中でプロセスが殺された場合には、途中までの処理結果が SharedPreference に保存されているはずです.
 * </p>
 */
public class LineAuthCompleteActivity extends Activity {

    private static final String LOG_TAG = "LineSDK";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "LineAuthCompleteActivity#onCreate()");
        }
        Intent intent = getIntent();
        Uri uri = intent.getData();

        // LINEアプリから受け取ったデータからLINE認証情報の保持オブジェクトを生成.
        LineAuthInfo lineAuthInfo = new LineAuthInfo(uri);

        // LINE認証情報 を一時保存.
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "LineConnector#saveLineAuthInfo");
        }
        // These three keys are written with a synchronous commit, so they survive if the process
        // dies later. The restore branch below reads other keys (otpId, channelId, otp,
        // activityClassName and the config keys), not these.
        SharedPreferences.Editor editor = getSharedPreferences("tempAuthInfo", MODE_PRIVATE).edit();
        editor.putString("lineAuthStatus", lineAuthInfo.getStatus());
        editor.putString("lineAuthReqToken", lineAuthInfo.getRequestToken());
        editor.putString("lineAuthOtpId", lineAuthInfo.getOtpId());
        editor.commit();
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "LineAuthCompleteActivity#onCreate() : saved LineAuthInfo.");
        }

        // 処理中のLineAuth情報を取得する.
        PendingAccessToken pendingAccessToken = null;
        // getInstance() can return null, and then the pending request is treated as absent.
        LineAuthManager auth = LineAuthManager.getInstance();
        if (auth != null) {
            pendingAccessToken = auth.pendingAccessToken;
        }

        Context context = null;
        String channelId = null;
        String otp = null;
        LoginListener listener = null;
        KilledProcessLoginListener killedListener = null;
        // A pending request means the process survived, so its in-memory values are used directly.
        if (pendingAccessToken != null) {
            // プロセスが殺されていない場合
            auth.pendingAccessToken = null;
            listener = pendingAccessToken.getListener();
            channelId = pendingAccessToken.getChannelId();
            otp = pendingAccessToken.getOtp();
            context = pendingAccessToken.getContext();
        }
        // Entered both when there was no pending request and when the pending request carried a
        // null listener.
        if (listener == null) {
            // プロセスが殺されていた場合
            SharedPreferences pref = getSharedPreferences("tempAuthInfo", MODE_PRIVATE);

            // SDKの設定が変更されていない場合は、SharedPreferencesからSDKの設定情報を復元.
            if (! ServerConfig.isModified()) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "LineConnector#restoreSdkConfig");
                }
                // Only values present in preferences overwrite ServerConfig; a missing host key
                // keeps the current setting.
                String channelGatewayHost = pref.getString("channelGatewayHost", null);
                if (channelGatewayHost != null) {
                    ServerConfig.setApiHost(channelGatewayHost);
                }
                String channelHost = pref.getString("channelHost", null);
                if (channelHost != null) {
                    ServerConfig.setChannelHost(channelHost);
                }
                // The booleans are applied only when true, so a stored false never switches off a
                // flag that is already on.
                boolean debug = pref.getBoolean("debug", false);
                if (debug) {
                    ServerConfig.setDebug(debug);
                }
                boolean useProgress = pref.getBoolean("useProgress", false);
                if (useProgress) {
                    ServerConfig.setEnabled(useProgress);
                }
            }

            // SharedPreferencesから保存済みのotpIdを取得
            String savedOtpId = pref.getString("otpId", null);
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "LineAuthCompleteActivity#onCreate() : "
                        + "savedOtpId = " + savedOtpId
                        + ", otpIdFromLine = " + lineAuthInfo.getOtpId());
            }
            // With no saved otpId, or one that differs from the redirect's, listener stays null
            // and the activity finishes without notifying anyone or requesting a token.
            if (savedOtpId != null && savedOtpId.equals(lineAuthInfo.getOtpId())) {
                // 今回redirectされたotpIdと保存済みのotpIdが一致する場合は，
                // プロセスが殺されたと判断して以前保存した情報で復元する。
                String activityName = getKilledProcessActivityName();
                // Manifest meta-data on this activity takes precedence over the class name stored
                // in preferences.
                if (activityName == null) {
                    activityName = pref.getString("activityClassName", null);
                }
                killedListener = new KilledProcessLogin(activityName);
                listener = killedListener;
                // The application context replaces the original caller's context, which did not
                // survive the restart.
                context = getApplicationContext();
                channelId = pref.getString("channelId", null);
                otp = pref.getString("otp", null);
            }
        }

        // LINEアプリから受け取ったデータなどをログ出力
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            // The OTP is logged only as **** or null, never in clear.
            Log.d(LOG_TAG, "LineAuthCompleteActivity#onCreate() : "
                    + "data = " + getIntent().getDataString()
                            + ", channelId = "+ channelId
                            + ", otp = "+ (otp == null ? null : "****"));
        }

        // With no listener, the result is dropped and only finish() below runs.
        if (listener != null) {
            if (killedListener != null) {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "LineAuthCompleteActivity#onCreate() : killedProcess = true");
                }
                // Exceptions from the app's restart hook are caught and logged, so the login
                // result below is still delivered.
                try {
                    killedListener.onProcessRestarted(LineAuthCompleteActivity.this);
                }
                catch (Exception e) {
                    if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                        Log.v(LOG_TAG, "LineAuthCompleteActivity#onCreate() : " +
                                "failed LoginListenerIfKilledProcess.onStart() : ", e);
                    }
                }
            }

            // Only SUCCESS leaves this false; CANCEL and every other result set it and skip the
            // token request.
            boolean isCanceled = false;
            switch (lineAuthInfo.getA2aLoginResult()) {
            // ログイン成功
            case SUCCESS:
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.v(LOG_TAG, "[LineA2ALoginTask] onLineAuthResult() : " + lineAuthInfo);
                }
                break;

            case CANCEL:
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.e(LOG_TAG, "onLineAuthResult [CANCELLED] " + lineAuthInfo);
                }
                LoginNotifier.notifyCancel(listener);
                isCanceled = true;
                break;

            default:
                // キャンセル以外はエラーとして通知.
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.e(LOG_TAG, "onLineAuthResult [CANCELLED] " + lineAuthInfo);
                }
                // LINEアプリからエラーを受け取った場合、その内容で通知.
                LoginNotifier.notifyFailure(listener,
                        lineAuthInfo.getError(), LoginType.REQUEST_TOKEN_LINE, null);
                isCanceled = true;
            }

            if (! isCanceled) {
                // LineAuthInfo と ChannelID, OTPが取得できているので、アクセストークン発行が可能.
                if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                    Log.d(LOG_TAG, "LineAuthCompleteActivity#onCreate() : start requestAccessToken");
                }
                // アクセストークンを要求.
                AccessTokenListener accListener = new ClearingLoginListener(getApplication(), listener);
                // context is the pending request's context, or the application context after a
                // restart.
                LineAuthManager.requestAccessToken(context, channelId, otp, lineAuthInfo, accListener);
            }
        }
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "LineAuthCompleteActivity#finish()");
        }
        // Reached on every path, so this activity never shows any UI.
        finish();
    }

    /**
     * Reads the "jp.quatenex.line.android.sdk.ActivityIfKilledProcess" meta-data of this activity.
     * A value starting with '.' gets the package name prepended; for example, ".Main" in package
     * com.example.app becomes com.example.app.Main. Any exception, or missing meta-data, returns
     * null so the caller falls back to preferences.
     */
    private final String getKilledProcessActivityName() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                String name = info.metaData.getString("jp.quatenex.line.android.sdk.ActivityIfKilledProcess");
                if (name != null) {
                    if (name.startsWith(".")) {
                        return getPackageName() + name;
                    }
                    return name;
                }
            }
        } catch (Exception e) {
            if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
                Log.d(LOG_TAG, "failed getActivityClassNameIfKilledProcessFromMetaData()", e);
            }
        }
        return null;
    }

}
