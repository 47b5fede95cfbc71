/*
 * Contract between a background task and its work: setTask, then executeExceptionSafely, then one
 * outcome callback.
 */
package jp.quatenex.gallery.android.helper;

import android.os.AsyncTask;

import jp.quatenex.android.common.async.TaskListener;

public interface ExtAsyncCommand extends TaskListener {
	@Override
	boolean executeExceptionSafely();

	boolean isCancelled();

	@Override
	void onException(Exception e, String errorMessage);

	@Override
	void onFailed();

	void onFinally();

	@Override
	void onSucceeded();

	void setTask(AsyncTask<?, ?, ?> task);
}
