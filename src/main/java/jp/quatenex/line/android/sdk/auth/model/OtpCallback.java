/*
 * Links the OTP step to the rest of the login. On success it stores otpData on the task and
 * triggers the task's request-token step. On failure it notifies the listener with the failure
 * tagged OTP.
 */
package jp.quatenex.line.android.sdk.auth.model;

import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginType;
import jp.quatenex.line.android.sdk.auth.info.OtpData;

final class OtpCallback implements OtpListener {

    final LineLoginTask task;

    OtpCallback(LineLoginTask task) {
        this.task = task;
    }

    public final void onFailure(LineAuthException exception) {
        LineLoginTask.LOG.debugWithCause("[LineLoginTask] (1) OTP : fail", exception);
        LoginNotifier.notifyFailure(task.listener, exception, LoginType.OTP, null);
    }

    @Override
    public final void onSuccess(OtpData otpData) {
        LineLoginTask.LOG.verbose("[LineLoginTask] (1) OTP : success : " + otpData);
        // This assignment must come before onRequestToken, because subclasses read otpData there.
        task.otpData = otpData;
        task.onRequestToken();
    }

}
