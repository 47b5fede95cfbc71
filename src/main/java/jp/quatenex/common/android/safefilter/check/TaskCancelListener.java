/*
 * Cancels the owning HttpCheckTask, allowing interruption, when its progress dialog is cancelled.
 */
package jp.quatenex.common.android.safefilter.check;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {

    final HttpCheckTask task;
    
    TaskCancelListener(HttpCheckTask task) {
        this.task = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
