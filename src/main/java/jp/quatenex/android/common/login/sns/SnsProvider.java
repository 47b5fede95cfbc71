package jp.quatenex.android.common.login.sns;

import android.app.Activity;

import jp.quatenex.android.common.login.model.LoginCheckResult;
import jp.quatenex.line.android.sdk.auth.LoginListener;

/**
 * LINE sign-in: the LINE SDK gives the LineAuth, then the login server binds its mid.
 */
public interface SnsProvider {
    void login();

    void loginWithActivity(Activity activity, LoginListener listener);

    LoginCheckResult createLoginModel(String mid);
}
