/*
 * Links an existing user id to a LINE login through the join API, as a set of TaskListener
 * callbacks. executeExceptionSafely makes the request and keeps the ValidationResult in
 * linkResult, and onFailed reads that field, so executeExceptionSafely must run first. On success
 * the activity is finished with RESULT_OK and an intent that holds the LINE type and the LineAuth.
 * On a failure or an exception the error is shown on the activity.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.content.Intent;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.api.JoinApi;
import jp.quatenex.android.common.login.api.JoinApiImpl;
import jp.quatenex.android.common.login.model.ValidationResult;
import jp.quatenex.android.common.login.sns.SnsType;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;

public final class LineLinkAccountTask implements TaskListener {

    public LineLinkAccountTask(
            NewLinkAccountActivity activity, Activity context,
            String userId, LineAuth lineAuth) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.lineAuth = lineAuth;
    }

    @Override
    public final boolean executeExceptionSafely() {
        String scheme = LoginConfig.getUrlScheme();
        JoinApi loginApi = new JoinApiImpl(scheme);
        // The LINE mid from lineAuth is sent as the LINE identifier, together with the user id
        // being linked.
        linkResult = loginApi.lineJoin(lineAuth.getMid(), userId);
        return linkResult.success;
    }
    
    @Override
    public final void onSucceeded() {
        LoginManager.saveUdid();
        activity.clearError();
        Intent intent = new Intent();
        intent.putExtra("oauthType", SnsType.LINE);
        intent.putExtra("lineAuth", lineAuth);
        // The activity that started this screen reads the "oauthType" and "lineAuth" extras from
        // the returned intent, so these key names must match what it reads.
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

    String userId;

    LineAuth lineAuth;

    ValidationResult linkResult;
}
