/*
 * Cancels its AsyncJob with interruption when the job's progress dialog is cancelled, after
 * logging through AsyncJob's logger; AsyncJob's onCancelled then runs.
 */
package jp.quatenex.cafe.android.helper;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final AsyncJob task;

    TaskCancelListener(AsyncJob task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AsyncJob.LOG.debug("execution cancelled");
        task.cancel(true);
    }
}
