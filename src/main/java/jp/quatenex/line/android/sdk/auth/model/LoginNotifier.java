package jp.quatenex.line.android.sdk.auth.model;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LoginListener;
import jp.quatenex.line.android.sdk.auth.LoginType;

/**
 * Delivers the final outcome of a login to its listener. A failure gets a detail naming the step
 * (and the page URL for the web step); an exception from the listener is logged.
 */
public final class LoginNotifier {

    public static void notifySuccess(LoginListener listener, LineAuth auth) {
        try {
            listener.onSuccess(auth);
        } catch (RuntimeException e) {
            LineSdk.log.error("failed LoginListener#onSuccess()", e);
        }
    }

    public static void notifyFailure(LoginListener listener, LineAuthException exception,
            LoginType type, String url) {
        if (exception.getDetail() == null) {
            exception.setDetail("login failed at " + type + "(" + type.code + ")"
                    + (url == null ? "" : " : " + url));
        }
        try {
            listener.onFailure(exception);
        } catch (RuntimeException e) {
            LineSdk.log.error("failed LoginListener#onFailure()", e);
        }
    }

    public static void notifyCancel(LoginListener listener) {
        try {
            listener.onCancel();
        } catch (RuntimeException e) {
            LineSdk.log.error("failed LoginListener#onCancel()", e);
        }
    }
}
