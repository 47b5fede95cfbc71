/*
 * Bridges the access-token step to a LoginListener: both callbacks log and hand the result to
 * LoginNotifier, and failures are tagged LoginType.ACCESS_TOKEN. onFailure is final, but onSuccess
 * can be overridden, and ClearingLoginListener overrides it to add work after the listener has
 * been notified.
 */
package jp.quatenex.line.android.sdk.auth;

import android.util.Log;

import jp.quatenex.line.android.sdk.auth.model.AccessTokenListener;
import jp.quatenex.line.android.sdk.auth.model.LoginNotifier;

/**
 * Default implementation of {@link AccessTokenListener}.
 */
public class LoginListenerAdapter implements AccessTokenListener {

    private static final String LOG_TAG = "LineSDK";

    private final LoginListener listener;

    /**
     * Constructs a new LoginListenerAdapter.
     * @param listener a callback implementation.
     */
    public LoginListenerAdapter(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFailure(LineAuthException ex) {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "[LineLoginTask] (3) AccessToken : fail", ex);
        }
        // Tagging the failure as ACCESS_TOKEN separates it from errors at the earlier LINE-app
        // step, which LineAuthCompleteActivity reports as REQUEST_TOKEN_LINE.
        LoginNotifier.notifyFailure(listener, ex, LoginType.ACCESS_TOKEN, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final LineAuth auth) {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "[LineLoginTask] (3) AccessToken : success");
        }
        LoginNotifier.notifySuccess(listener, auth);
    }

}
