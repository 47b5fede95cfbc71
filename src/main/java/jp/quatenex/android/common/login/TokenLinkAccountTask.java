/*
 * Links a user id to an OAuth provider account by sending the provider name, access token and
 * token secret to the join API. executeExceptionSafely sets the LoginConfig context, calls
 * oauthJoin and keeps the ValidationResult, which onFailed passes to showRegisterError. On success
 * it saves the udid, clears the error and finishes the activity with RESULT_OK. The returned
 * intent carries the provider name and the token pair.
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

public final class TokenLinkAccountTask implements TaskListener {

    public TokenLinkAccountTask(
            NewLinkAccountActivity activity,
            Activity context,
            String userId, String sns, String token, String tokenSecret) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        // The sns argument is kept as oauthType, and that same value is returned under the
        // "oauthType" extra.
        this.oauthType = sns;
        this.accessToken = token;
        this.tokenSecret = tokenSecret;
    }

    @Override
    public final boolean executeExceptionSafely() {
        LoginConfig.setContext(context);
        String scheme = LoginConfig.getUrlScheme();
        JoinApi loginApi = new JoinApiImpl(scheme);
        // The arguments go in this order: provider name, token, secret, then the user id being
        // linked.
        linkResult = loginApi.oauthJoin(oauthType, accessToken, tokenSecret, userId);
        return linkResult.success;
    }
    
    @Override
    public final void onSucceeded() {
        LoginManager.saveUdid();
        activity.clearError();
        Intent intent = new Intent();
        intent.putExtra("oauthType", oauthType);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("tokenSecret", tokenSecret);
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

    String userId, accessToken, tokenSecret;

    String oauthType;

    ValidationResult linkResult;
}
