/*
 * Base ExtAsyncCommand whose work step does nothing and reports success. All three outcome
 * callbacks end in the empty onFinally hook, and onException also logs the error and shows it as a
 * toast. Overriding executeExceptionSafely supplies the work.
 */
package jp.quatenex.gallery.android.helper;

import android.os.AsyncTask;
import android.util.Log;

public class DefaultExtAsyncCommand implements ExtAsyncCommand {
	private static final String TAG = DefaultExtAsyncCommand.class.getName();

	protected AsyncTask<?, ?, ?> task;

	@Override
	public boolean executeExceptionSafely() {
		return true;
	}

	@Override
	public void onSucceeded() {
		onFinally();
	}

	@Override
	public void onFailed() {
		onFinally();
	}

	@Override
	public void onException(Exception e, String errorMessage) {
		Log.d(TAG, e.toString() + ", errorMessage: " + errorMessage);
		ToastHelper.showExceptionError(e);
		onFinally();
	}

	@Override
	public void onFinally() {
	}

	@Override
	public void setTask(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	@Override
	public boolean isCancelled() {
		// task stays null until setTask is called, so calling this before that throws
		// NullPointerException.
		return task.isCancelled();
	}
}
