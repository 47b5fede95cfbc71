/*
 * Fetches a one-time password in a ProgressTask whose progress flag comes from ServerConfig.
 * doInBackground returns the Boolean from fetchOtp, and onPostExecute passes it to onResult.
 * onResult then calls the listener exactly once, with either the OtpData or an error.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.content.Context;

import java.io.IOException;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.ServerConfig;
import jp.quatenex.line.android.sdk.auth.LineAuthError;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.api.LoginApi;
import jp.quatenex.line.android.sdk.auth.info.OtpData;
import jp.quatenex.line.android.sdk.http.SdkLogger;

/**
 * OTP step (1) of LineLoginTask. fetchOtp stores otpData or error in fields that onResult reads
 * afterwards.
 */
public final class OtpTask extends ProgressTask {

    private static final SdkLogger LOG = LineSdk.log;

    private final String channelId;

    private final OtpListener listener;

    OtpData otpData;

    LineAuthException error;

    public OtpTask(Context context, String channelId, OtpListener listener) {
        super(context, ServerConfig.getEnabled());
        this.channelId = channelId;
        this.listener = listener;
    }

    /**
     * IOException maps to NETWORK_ERROR, and every other exception maps to INTERNAL_ERROR,
     * including LoginApi's RuntimeException for empty fields. Only success returns true.
     */
    private Boolean fetchOtp() {
        try {
            otpData = LoginApi.requestOtp(channelId);
            return true;
        } catch (IOException e) {
            LOG.error("requestOTP IOException", e);
            error = new LineAuthException(LineAuthError.NETWORK_ERROR, e);
        } catch (Exception e) {
            LOG.error("requestOTP Exception", e);
            error = new LineAuthException(LineAuthError.INTERNAL_ERROR, e);
        }
        return false;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchOtp();
    }

    @Override
    protected final void onResult(Boolean result) {
        super.onResult(result);
        // A null result is treated as failure, so an unexpected result never unboxes into a
        // NullPointerException.
        if (result != null && result) {
            listener.onSuccess(otpData);
        } else {
            // Ensures the listener always receives a non-null exception, even if the task failed
            // without fetchOtp setting one.
            if (error == null) {
                error = new LineAuthException(LineAuthError.INTERNAL_ERROR);
            }
            listener.onFailure(error);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        onResult((Boolean) result);
    }

}
