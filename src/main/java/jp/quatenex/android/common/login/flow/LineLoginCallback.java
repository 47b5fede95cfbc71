/*
 * Finishes a LINE sign-in against the login server. executeExceptionSafely exchanges the LINE mid
 * for a login through the manager's LINE provider and stores the resulting session. onResult then
 * turns the outcome into calls on the caller's LINE LoginListener.
 */
package jp.quatenex.android.common.login.flow;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.login.model.LineAuthRequest;
import jp.quatenex.android.common.login.model.LoginCheckResult;
import jp.quatenex.android.common.login.model.PersistentLogin;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LineAuthError;

final class LineLoginCallback implements ResultCallback {
    final LineLoginListener listener;

    final LineAuth auth;

    private LoginCheckResult checkResult;

    LineLoginCallback(LineLoginListener listener, LineAuth auth) {
        this.listener = listener;
        this.auth = auth;
    }

    @Override
    public final boolean executeExceptionSafely() {
        PersistentLogin persistentLogin = new PersistentLogin(listener.activity);
        persistentLogin.load();

        checkResult = listener.manager.lineLogin.createLoginModel(auth.getMid());
        boolean result = false;
        // A success without cookies clears any stored session instead of saving; either way the
        // returned value is checkResult.success.
        if (checkResult.success) {
            if (checkResult.cookieStore != null) {
                persistentLogin.cookieStore = checkResult.cookieStore;
                persistentLogin.userHash = checkResult.hash;
                persistentLogin.save();
            } else {
                persistentLogin.clear();
            }
            result = checkResult.success;
        } else {
            result = checkResult.success;
        }
        return result;
    }

    @Override
    public final void onResult(boolean success, Exception exception) {
        if (success) {
            // The mid is passed to LoginManager.updateUdid before success is reported.
            LoginManager.updateUdid(auth.getMid());
            listener.listener.onSuccess(auth);
        } else if (!success && checkResult != null && checkResult.errorCode == 301) {
            LineAuthRequest request = new LineAuthRequest(LineAuthError.UNKNOWN_ERROR,
                    checkResult.errorCode, listener.activity.getString(R.string.duplicatedMid));
            listener.listener.onFailure(request);
        } else if (exception != null) {
            listener.listener.onFailure(new LineAuthException(LineAuthError.UNKNOWN_ERROR));
        } else if (!success) {
            // Any remaining failure without an exception is reported as NETWORK_ERROR.
            listener.listener.onFailure(new LineAuthException(LineAuthError.NETWORK_ERROR));
        }
    }
}
