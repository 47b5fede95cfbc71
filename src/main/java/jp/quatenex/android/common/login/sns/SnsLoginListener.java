package jp.quatenex.android.common.login.sns;

/**
 * Result of a sign-in whose answer arrives through callbacks (Facebook).
 */
public interface SnsLoginListener {
    void onSuccess(SnsAccountInfo accountInfo);

    void onError(Exception ex);
}
