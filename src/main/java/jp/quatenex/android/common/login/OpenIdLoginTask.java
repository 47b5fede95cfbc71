/*
 * Logs in with an open id and token and picks the next screen from the response.
 * executeExceptionSafely calls loginWithLiveDoor and keeps the LoginResponse for onFailed. Success
 * finishes the login activity. UNREGISTERED_OAUTH opens NewLinkAccountActivity with the open id,
 * token and provider so the account can be linked. Any other failure, and any exception, shows the
 * message and logs it.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.ResultCode;
import jp.quatenex.android.common.login.sns.SnsType;

public final class OpenIdLoginTask implements TaskListener {

    public OpenIdLoginTask(BaseLoginActivity activity, Activity context,
            String openId, String token, SnsType snsProvider) {
        this.activity = activity;
        this.context = context;
        this.openId = openId;
        this.token = token;
        this.snsProvider = snsProvider;
    }

    @Override
    public final boolean executeExceptionSafely() {
        LoginHelper loginHelper = new LoginHelper();
        loginResult = loginHelper.loginWithLiveDoor(context, openId, token);
        return loginResult.isSuccess();
    }

    @Override
    public final void onSucceeded() {
        activity.finishOk();
    }

    @Override
    public final void onFailed() {
        if (loginResult.getResult() == ResultCode.UNREGISTERED_OAUTH) {
            // snsProvider is used only here: it is passed on to the link screen but plays no part
            // in the login call.
            NewLinkAccountActivity.startWithOpenId(context, openId, this.token, this.snsProvider);
        } else {
            activity.showErrors(loginResult.errorMessage);
            BaseLoginActivity.logger.info("OpenId login onFailed " + loginResult.errorMessage);
        }
    }
    
    @Override
    public final void onException(Exception ex, String errorMessage) {
        activity.showErrors(errorMessage);
        BaseLoginActivity.logger.info("OpenId login exception " + errorMessage);
    }
    
    final BaseLoginActivity activity;

    Activity context;

    String openId;
    String token;
    SnsType snsProvider;

    LoginResponse loginResult;

}
