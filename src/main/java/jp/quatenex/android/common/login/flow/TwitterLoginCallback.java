/*
 * Starts Twitter authorization in a background task. When the start succeeds, it opens
 * LoginTwitterActivity with the authorization URL.
 */
package jp.quatenex.android.common.login.flow;

import android.app.Activity;
import android.content.Intent;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.login.LoginTwitterActivity;

final class TwitterLoginCallback implements ResultCallback {
    final SnsLoginManager manager;

    final Activity activity;

    TwitterLoginCallback(SnsLoginManager manager, Activity a) {
        this.manager = manager;
        this.activity = a;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // Relies on loginTwitter having set manager.twitterLogin before the task ran.
        return manager.twitterLogin.start();
    }

    @Override
    public final void onResult(boolean success, Exception exception) {
        // A failed start does nothing here. The activity's result comes back under request code
        // 10, to be passed to onTwitterActivityResult.
        if (success) {
            Intent i = new Intent(activity, LoginTwitterActivity.class);
            i.putExtra("auth_url", manager.twitterLogin.getAuthorizationUrl());
            activity.startActivityForResult(i, 10);
        }
    }
}
