/*
 * Logs in with an OAuth access token and secret from a social provider, identified by the
 * provider's code. executeExceptionSafely keeps the LoginResponse. Success finishes the activity.
 * UNREGISTERED_OAUTH starts NewLinkAccountActivity for a result so the provider account can be
 * linked to a user id. Other failures and exceptions log the provider code with the message and
 * show the error.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.ResultCode;
import jp.quatenex.android.common.login.sns.SnsType;

public final class SnsLoginTask implements TaskListener {

    public SnsLoginTask(
            BaseLoginActivity activity, Activity context, SnsType snsProvider,
            String accessToken, String tokenSecret, String userId, String nickname) {
        this.activity = activity;
        this.context = context;
        this.snsProvider = snsProvider;
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.userId = userId;
        this.nickname = nickname;
    }

    @Override
    public final boolean executeExceptionSafely() {
        LoginHelper loginHelper = new LoginHelper();
        loginResult = loginHelper.loginWithOauth(context, snsProvider.getCode(),
                accessToken, tokenSecret);
        return loginResult.isSuccess();
    }

    @Override
    public final void onSucceeded() {
        activity.finishOk();
    }

    @Override
    public final void onFailed() {
        if (loginResult.getResult() == ResultCode.UNREGISTERED_OAUTH) {
            // The request code separates FACEBOOK from all other providers: FACEBOOK gets 87664
            // and any other provider keeps 87663. For example, an unregistered TWITTER login
            // starts the link screen with 87663.
            int requestCode = 87663;
            if (snsProvider == SnsType.FACEBOOK) {
                requestCode = 87664;
            }
            // userId and nickname take no part in the login call; they are only passed on here
            // with the token pair.
            NewLinkAccountActivity.startForResult(context, requestCode,
                    snsProvider, userId, nickname, accessToken, tokenSecret);
        } else {
            BaseLoginActivity.logger.info(snsProvider.getCode() + " login fail:" + loginResult.errorMessage);
            activity.showErrors(loginResult.errorMessage);
        }
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        activity.showErrors(errorMessage);
        BaseLoginActivity.logger.info(snsProvider.getCode() + " login exception:" + errorMessage);
    }

    final BaseLoginActivity activity;

    Activity context;

    SnsType snsProvider;

    String accessToken;

    String tokenSecret;

    String userId;

    String nickname;

    LoginResponse loginResult;

}
