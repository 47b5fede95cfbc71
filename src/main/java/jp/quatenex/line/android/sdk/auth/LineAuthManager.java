package jp.quatenex.line.android.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.info.LineAuthInfo;
import jp.quatenex.line.android.sdk.auth.internal.PendingAccessToken;
import jp.quatenex.line.android.sdk.auth.model.AccessTokenListener;
import jp.quatenex.line.android.sdk.auth.model.AccessTokenTask;
import jp.quatenex.line.android.sdk.auth.model.AppToAppLoginTask;
import jp.quatenex.line.android.sdk.auth.model.LogoutTask;
import jp.quatenex.line.android.sdk.auth.model.WebLoginTask;

/**
 * Entry point of the LINE login flows for one channel. The last manager created is the one that
 * getInstance returns, so that LineLoginActivity and LineAuthCompleteActivity find it again.
 */
public final class LineAuthManager {

    private static final TaskHolder holder = new TaskHolder();

    /**
     * Creates the manager for a channel and makes it the current one.
     * @param channelId the channel id of the app.
     * @param appName the app's name; it is also the scheme of the URI with which LINE opens
     *            LineAuthCompleteActivity after an app-to-app login.
     */
    public static LineAuthManager create(String channelId, String appName) {
        LineAuthManager manager = new LineAuthManager(channelId, appName);
        holder.manager = manager;
        return manager;
    }

    /**
     * @return the manager created last, or null before create.
     */
    public static LineAuthManager getInstance() {
        return holder.manager;
    }

    /**
     * Requests the access token for the request token that LINE returned.
     */
    public static void requestAccessToken(Context context, String channelId, String otp,
            LineAuthInfo lineAuthInfo, AccessTokenListener listener) {
        new AccessTokenTask(context, channelId, lineAuthInfo.getRequestToken(), otp, listener,
                ServerConfig.getEnabled()).execute();
    }

    /**
     * Drops the app-to-app login that is waiting for LINE.
     */
    public static void clearTasks() {
        LineAuthManager manager = holder.manager;
        if (manager != null) {
            manager.pendingAccessToken = null;
        }
    }

    private final String channelId;

    private final String appName;

    /**
     * The app-to-app login waiting for LINE's redirect to LineAuthCompleteActivity.
     */
    volatile PendingAccessToken pendingAccessToken;

    private LineAuthManager(String channelId, String appName) {
        this.channelId = channelId;
        this.appName = appName;
    }

    /**
     * Logs in through the LINE app when it is installed, else through the login web page.
     */
    public void login(Activity activity, LoginListener listener) {
        Intent intent = new Intent("jp.quatenex.line.android.intent.action.APPAUTH");
        boolean lineInstalled = activity.getPackageManager().resolveActivity(intent, 0) != null;
        LineSdk.log.verbose("[LineAuthManager] login() : lineInstalled=" + lineInstalled);
        if (lineInstalled) {
            loginWithA2A(activity, listener);
        } else {
            loginWithWeb(activity, listener);
        }
    }

    /**
     * Opens the SDK's login screen (LineLoginActivity), whose button starts login().
     */
    public void loginByLoginPage(Activity activity, LoginListener listener) {
        LineLoginActivity.start(activity, listener, channelId);
    }

    /**
     * Logs in through the LINE app, which answers through LineAuthCompleteActivity.
     */
    public void loginWithA2A(Activity activity, LoginListener listener) {
        AppToAppLoginTask task = new AppToAppLoginTask(activity, listener, channelId, appName);
        pendingAccessToken = task;
        task.execute();
    }

    /**
     * Logs in through the login web page in LineLoginWebViewActivity.
     */
    public void loginWithWeb(Activity activity, LoginListener listener) {
        new WebLoginTask(activity, listener, channelId).execute();
    }

    /**
     * Revokes the access token on the server.
     */
    public void logout(Activity activity, AuthCallback callback, String accessToken) {
        new LogoutTask(activity, appName, accessToken, callback).start();
    }
}
