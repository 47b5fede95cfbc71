package jp.quatenex.line.android.sdk.auth.internal;

import android.content.Context;

import jp.quatenex.line.android.sdk.auth.LoginListener;

/**
 * An app-to-app login that waits for LINE to redirect to LineAuthCompleteActivity, which then
 * requests the access token with these values.
 */
public interface PendingAccessToken {

    Context getContext();

    String getChannelId();

    String getOtp();

    LoginListener getListener();
}
