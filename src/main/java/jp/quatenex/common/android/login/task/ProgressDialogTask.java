package jp.quatenex.common.android.login.task;

import android.content.Context;

import jp.quatenex.android.common.async.TaskListener;

/**
 * Runs a TaskListener in the background behind a progress dialog (LoginTask).
 */
public final class ProgressDialogTask extends LoginTask {

    public ProgressDialogTask(Context context, TaskListener listener) {
        super(context, listener);
    }
}
