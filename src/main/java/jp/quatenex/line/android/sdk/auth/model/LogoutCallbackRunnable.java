/*
 * Reports a finished LogoutTask on the UI thread: no stored error means success, otherwise
 * failure.
 */
package jp.quatenex.line.android.sdk.auth.model;

final class LogoutCallbackRunnable implements Runnable {

	final LogoutTask task;
	
	LogoutCallbackRunnable(LogoutTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (task.error == null) {
			task.listener.onSuccess();
		} else {
			task.listener.onFailure();
		}
	}
}
