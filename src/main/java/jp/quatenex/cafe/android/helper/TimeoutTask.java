/*
 * Timer task that cancels its AsyncJob with interruption once the one-minute timeout elapses.
 */
package jp.quatenex.cafe.android.helper;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final AsyncJob task;

    TimeoutTask(AsyncJob task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.cancel(true);
    }
}
