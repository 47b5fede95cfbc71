/*
 * Relays the access-token step's outcome to the owning LineLoginTask's listener through
 * LoginNotifier, and logs each result. Failures are tagged ACCESS_TOKEN and passed with a null
 * URL, unlike web request-token failures.
 */
package jp.quatenex.line.android.sdk.auth.model;

import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginType;

final class AccessTokenCallback implements AccessTokenListener {

    final LineLoginTask task;

    AccessTokenCallback(LineLoginTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(LineAuthException exception) {
        LineLoginTask.LOG.debugWithCause("[LineLoginTask] (3) AccessToken : fail", exception);
        LoginNotifier.notifyFailure(task.listener, exception, LoginType.ACCESS_TOKEN, null);
    }

    @Override
    public final void onSuccess(LineAuth auth) {
        LineLoginTask.LOG.verbose("[LineLoginTask] (3) AccessToken : success");
        LoginNotifier.notifySuccess(task.listener, auth);
    }

}
