/*
 * Forwards login results to a LineLoginActivity. Success goes to the activity's listener and then
 * closes the activity. Failure only shows a short toast with the error detail. Cancel does
 * nothing.
 */
package jp.quatenex.line.android.sdk.auth;

import android.widget.Toast;

final class LoginCallbackHandler implements LoginListener {

    final LineLoginActivity activity;

    LoginCallbackHandler(LineLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onSuccess(LineAuth auth) {
        activity.listener.onSuccess(auth);
        activity.finish();

    }

    @Override
    public final void onFailure(LineAuthException exception) {
        Toast.makeText(activity, exception.getDetail(), Toast.LENGTH_SHORT).show();
    }

}
