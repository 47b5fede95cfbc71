package jp.quatenex.android.common.login.sns;

import android.content.Intent;

/**
 * OAuth sign-in through the provider's web page (Twitter): start() gets the request token off the
 * main thread, the page at getAuthorizationUrl() is shown, and its result gives the account.
 */
public interface SnsAuthFlow {
    boolean start();

    String getAuthorizationUrl();

    /**
     * @return the account, or null when the page was left or the token exchange failed
     */
    SnsAccountInfo handleActivityResult(int requestCode, int resultCode, Intent data);
}
