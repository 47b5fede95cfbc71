/*
 * Receives the final outcome of a login: cancel, the obtained auth, or an error.
 */
package jp.quatenex.line.android.sdk.auth;

public interface LoginListener {

    public void onCancel();

    public void onSuccess(LineAuth auth);

    public void onFailure(LineAuthException exception);

}
