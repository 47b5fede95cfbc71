/*
 * Turns the Twitter authorization activity result into an SNS login. executeExceptionSafely passes
 * the request code, result code and intent to the activity's snsLoginManager and counts a non-null
 * SnsAccountInfo as success. onResult then logs in with that account.
 */
package jp.quatenex.android.common.login;

import android.content.Intent;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.login.sns.SnsAccountInfo;
import jp.quatenex.android.common.login.sns.SnsType;

final class TwitterLoginTask implements ResultCallback {

    public TwitterLoginTask(LoginActivity activity, int requestCode,
            int resultCode, Intent data) {
        this.loginActivity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    final LoginActivity loginActivity;

    int requestCode;

    int resultCode;

    Intent data;

    SnsAccountInfo accountInfo;

    @Override
    public final boolean executeExceptionSafely() {
        accountInfo = loginActivity.snsLoginManager.onTwitterActivityResult(requestCode, resultCode, data);
        return accountInfo != null;
    }

    @Override
    public final void onResult(boolean successFlag, Exception ex) {
        // When successFlag is false, nothing is done, so a canceled or failed authorization leaves
        // the login screen as it is.
        if (successFlag) {
            loginActivity.loginWithSnsAccount(SnsType.TWITTER, accountInfo);
        }
    }
}
