/*
 * Two-outcome callback through which LogoutTask reports whether logout succeeded.
 */
package jp.quatenex.line.android.sdk.auth;

public interface AuthCallback {
    public void onSuccess();

    public void onFailure();
}
