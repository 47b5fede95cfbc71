package jp.quatenex.line.android.sdk.auth;

import android.widget.Toast;

/**
 * Bridges login results to the activity: success is forwarded to the activity's listener and then
 * closes it, failure only shows a toast, and cancel does nothing.
 */
final class LoginCallbackHandler implements LoginListener {

    final LineLoginActivity activity_;

    LoginCallbackHandler(LineLoginActivity activity) {
        activity_ = activity;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onSuccess(LineAuth auth) {
        activity_.listener.onSuccess(auth);
        activity_.finish();

    }

    @Override
    public final void onFailure(LineAuthException exception) {
        Toast.makeText(activity_, exception.getDetail(), Toast.LENGTH_SHORT).show();
    }

}
