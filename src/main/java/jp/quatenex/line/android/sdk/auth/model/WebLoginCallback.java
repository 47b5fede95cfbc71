/*
 * Receives the web view's request-token outcome for a WebLoginTask. The token is stored on the
 * task before requestAccessToken reads it. Failures pass their URL on to the listener, and a
 * cancel is forwarded unchanged.
 */
package jp.quatenex.line.android.sdk.auth.model;

import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginType;
import jp.quatenex.line.android.sdk.auth.WebLoginListener;

/**
 * Request-token step (2) of the web login. Failures carry the URL, and success moves on to the
 * access-token step (3).
 */
final class WebLoginCallback implements WebLoginListener {

    final WebLoginTask task;

    WebLoginCallback(WebLoginTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(LineAuthException exception, String url) {
        LineLoginTask.LOG.debugWithCause("[LineWebLoginTask] (" + 2 + ") RequestToken : fail : " + url, exception);
        LoginNotifier.notifyFailure(task.listener, exception, LoginType.REQUEST_TOKEN_WEB, url);
    }

    @Override
    public final void onSuccess(String requestToken) {
        LineLoginTask.LOG.verbose("[LineLoginTask] (" + 2 + ") RequestToken : success");
        // Must be set before requestAccessToken, which passes it to AccessTokenTask.
        task.requestToken = requestToken;
        task.requestAccessToken();
    }

    @Override
    public final void onCancel() {
        LineLoginTask.LOG.verbose("[LineLoginTask] cancel");
        LoginNotifier.notifyCancel(task.listener);
    }

}
