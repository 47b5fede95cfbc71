/*
 * Receives the OTP step's result: the issued OtpData or the wrapped error.
 */
package jp.quatenex.line.android.sdk.auth.model;

import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.info.OtpData;

public interface OtpListener {
    public void onSuccess(OtpData otpData);

    public void onFailure(LineAuthException exception);

}
