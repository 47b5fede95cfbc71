/*
 * Reports the web request-token step: the token, an error with its URL, or cancel.
 */
package jp.quatenex.line.android.sdk.auth;

public interface WebLoginListener {
    void onSuccess(String requestToken);
    void onFailure(LineAuthException exception, String url);
    void onCancel();
}
