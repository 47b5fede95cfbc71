/*
 * Logs in with a LINE mid as a background task and acts on the outcome. executeExceptionSafely
 * keeps the LoginResponse in loginResult for onFailed to read. onSucceeded saves the LineAuth in
 * LoginManager and finishes the activity with it, while onFailed and onException clear the saved
 * LineAuth. An UNREGISTERED_OAUTH result starts LINE registration on the host activity instead of
 * showing an error.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.ResultCode;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;

public final class LineLoginTask implements TaskListener {
        
    public LineLoginTask(BaseLoginActivity loginActivity, Activity context, LineAuth lineAuth) {
        this.activity = loginActivity;
        this.pending = false;
        this.hostActivity =context;
        this.lineAuth = lineAuth;
    }
    
    @Override
    public final boolean executeExceptionSafely() {
        LoginHelper loginHelper = new LoginHelper();
        loginResult = loginHelper.loginWithLine(hostActivity, lineAuth.getMid());
        return loginResult.isSuccess();
    }

    @Override
    public final void onSucceeded() {
        LoginManager.saveLineAuth(lineAuth);
        activity.finishWithLineAuth(lineAuth);
    }

    @Override
    public final void onFailed() {
        // Saving null means a failed login does not leave an earlier LineAuth stored in
        // LoginManager.
        LoginManager.saveLineAuth(null);
        // This branch casts hostActivity to LoginActivity, so the context passed to the
        // constructor must be a LoginActivity here, or a ClassCastException is thrown.
        if (loginResult.getResult() == ResultCode.UNREGISTERED_OAUTH) {
            ((LoginActivity)hostActivity).registerWithLine(lineAuth);
        } else {
            activity.showErrors(loginResult.errorMessage);
            BaseLoginActivity.logger.info("Line login onFailed " + loginResult.errorMessage);
        }
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        // The saved LineAuth is cleared and the error is shown.
        LoginManager.saveLineAuth(null);
        activity.showErrors(errorMessage);
        BaseLoginActivity.logger.info("Line login onException " + errorMessage);
    }
    
    final BaseLoginActivity activity;

    boolean pending;
    
    Activity hostActivity;
    
    LineAuth lineAuth; 
    
    LoginResponse loginResult;
}
