package jp.quatenex.common.android.login.task;

import android.content.Context;

import jp.quatenex.android.common.async.TaskListener;

/**
 * Runs a login request in the background behind a progress dialog (LoginTask).
 */
public final class LoginProgressTask extends LoginTask {

    public LoginProgressTask(Context context, TaskListener listener) {
        super(context, listener);
    }
}
