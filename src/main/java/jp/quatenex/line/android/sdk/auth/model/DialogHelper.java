/*
 * Shows and dismisses one progress dialog for a BaseLoginTask from any thread. It posts runnables
 * to the UI thread of the task's activity, or of its parent when the activity is embedded. Those
 * runnables share the dialog field and lock on this helper when using it.
 */
package jp.quatenex.line.android.sdk.auth.model;

import android.app.Activity;
import android.app.ProgressDialog;

import jp.quatenex.line.android.sdk.ServerConfig;

final class DialogHelper {

    final BaseLoginTask task;

    ProgressDialog dialog;

    DialogHelper(BaseLoginTask task) {
        this.task = task;
    }

    final Activity getActivity() {
        Activity activity = task.activity;
        // When the activity is hosted inside a parent, the parent is used to run on the UI thread
        // and host the dialog.
        if (activity.getParent() == null) {
            return activity;
        } else {
            return activity.getParent();
        }
    }

    void dismissLoadingDialog() {
        if (ServerConfig.getDebug()) {
            BaseLoginTask.LOG.verbose("[DialogHelper] dismissLoadingDialog() : handler=" + task);
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DismissDialogRunnable(this));
        }
    }

    void showLoadingDialog() {
        if (ServerConfig.getDebug()) {
            BaseLoginTask.LOG.verbose("[DialogHelper] showLoadingDialog() : handler=" + task);
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowDialogRunnable(this, activity));
        }
    }

}
