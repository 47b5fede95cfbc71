package jp.quatenex.android.common.login.sns;

import android.app.Activity;

import jp.quatenex.android.common.login.LoginActivity;
import jp.quatenex.android.common.login.api.LineApiImpl;
import jp.quatenex.android.common.login.model.LoginCheckResult;
import jp.quatenex.cafe.R;
import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthError;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.LineAuthManager;
import jp.quatenex.line.android.sdk.auth.LoginListener;

/**
 * LINE sign-in through the LINE SDK's current LineAuthManager; the mid of the LineAuth is then
 * bound to the login with the login server's updateMid.
 */
public final class LineSnsProvider implements SnsProvider {

    final Activity activity;

    public LineSnsProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Signs in with LINE from the login screen, which then logs in with the LineAuth or shows why
     * it could not.
     */
    @Override
    public void login() {
        loginWithActivity(activity, new LoginListener() {
            @Override
            public void onCancel() {
                showErrors(activity.getString(R.string.lineLoginCancelled));
            }

            @Override
            public void onSuccess(LineAuth auth) {
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).loginWithLine(auth);
                }
            }

            @Override
            public void onFailure(LineAuthException exception) {
                showErrors(activity.getString(R.string.errMsgUnknownException));
            }
        });
    }

    /** The login screen shows LINE's failures as it shows the other logins' errors. */
    void showErrors(String text) {
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).showErrors(text);
        }
    }

    @Override
    public void loginWithActivity(Activity activity, LoginListener listener) {
        LineAuthManager manager = LineAuthManager.getInstance();
        if (manager == null) {
            listener.onFailure(new LineAuthException(LineAuthError.ILLEGAL_PARAMETER, "LINE login is not set up"));
            return;
        }
        manager.login(activity, listener);
    }

    @Override
    public LoginCheckResult createLoginModel(String mid) {
        return new LineApiImpl().updateMid(mid);
    }
}
