/*
 * Links a user id to an OpenID login by sending the open id and access token to the join API.
 * executeExceptionSafely sets the LoginConfig context, builds a JoinApiImpl for the current URL
 * scheme and keeps the ValidationResult in linkResult, which onFailed passes to showRegisterError.
 * On success it saves the udid, clears the error and finishes the activity with RESULT_OK. The
 * returned intent carries the activity's oauthType, the open id and the token as extras.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.content.Intent;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.api.JoinApi;
import jp.quatenex.android.common.login.api.JoinApiImpl;
import jp.quatenex.android.common.login.model.ValidationResult;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;

public final class OpenIdLinkAccountTask implements TaskListener {

    public OpenIdLinkAccountTask(NewLinkAccountActivity activity,
            Activity context, String userId, String openId, String accessToken) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    public final boolean executeExceptionSafely() {
        LoginConfig.setContext(context);
        String scheme = LoginConfig.getUrlScheme();
        JoinApi loginApi = new JoinApiImpl(scheme);
        linkResult = loginApi.openIdJoin(openId, accessToken, userId);
        return linkResult.success;
    }

    @Override
    public final void onSucceeded() {
        LoginManager.saveUdid();
        activity.clearError();
        Intent intent = new Intent();
        // The type is read from the activity and not stored in this task, so the result reports
        // whichever provider the link screen was opened with.
        intent.putExtra("oauthType", activity.oauthType);
        intent.putExtra("openId", openId);
        intent.putExtra("accessToken", accessToken);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public final void onFailed() {
        NewLinkAccountActivity.showRegisterError(activity, linkResult);
    }

    @Override
    public final void onException(Exception ex, String errorMessage) {
        activity.showError(errorMessage);
    }

    final NewLinkAccountActivity activity;

    Activity context;

    String userId, openId, accessToken;

    ValidationResult linkResult;
}
