/*
 * Runs the access-token request inside a ProgressTask. doInBackground calls LoginApi and returns a
 * Boolean. onPostExecute casts that result back and hands it to onResult, which calls the listener
 * once with either the auth or an error.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.content.Context;

import java.io.IOException;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthError;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.api.LoginApi;
import jp.quatenex.line.android.sdk.http.SdkLogger;

/**
 * Access-token step (3) of LineLoginTask. fetchAccessToken stores auth or error in fields that
 * onResult reads afterwards.
 */
public final class AccessTokenTask extends ProgressTask {

    private static final SdkLogger LOG = LineSdk.log;

    private final String channelId;

    private final String requestToken;

    private final String otp;

    private final AccessTokenListener listener;

    /**
     * Stays null on success. onResult fills in a generic INTERNAL_ERROR if the task fails without
     * having set one.
     */
    LineAuthException error = null;

    LineAuth auth;

    public AccessTokenTask(Context context, String channelId, String requestToken, String otp,
            AccessTokenListener listener, boolean useProgress) {
        super(context, useProgress);
        this.channelId = channelId;
        this.requestToken = requestToken;
        this.otp = otp;
        this.listener = listener;
    }

    /**
     * Splits failures by type: IOException becomes NETWORK_ERROR, and anything else becomes
     * INTERNAL_ERROR, including the RuntimeException LoginApi throws on a bad response. Only a
     * completed call returns true.
     */
    private Boolean fetchAccessToken() {
        try {
            auth = LoginApi.requestAccessToken(channelId, requestToken, otp);
            return true;
        } catch (IOException e) {
            LOG.error("requestAccessToken IOException", e);
            error = new LineAuthException(LineAuthError.NETWORK_ERROR, e);
        } catch (Exception e) {
            LOG.error("requestAccessToken Exception", e);
            error = new LineAuthException(LineAuthError.INTERNAL_ERROR, e);
        }
        return false;
    }

    @Override
    protected final Object doInBackground(Object[] param) {
        return fetchAccessToken();
    }

    @Override
    protected final void onResult(Boolean result) {
        super.onResult(result);
        // A null result counts as failure, which also avoids a NullPointerException from unboxing
        // null.
        if (result != null && result) {
            listener.onSuccess(auth);
        } else {
            if (error == null) {
                error = new LineAuthException(LineAuthError.INTERNAL_ERROR);
            }
            listener.onFailure(error);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast holds because doInBackground only returns the Boolean from fetchAccessToken.
        onResult((Boolean) result);
    }

}
