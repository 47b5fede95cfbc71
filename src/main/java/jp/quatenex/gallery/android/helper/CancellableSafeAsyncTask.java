/*
 * Runs an ExtAsyncCommand off the UI thread and reports how it ended through the command's
 * callbacks. The constructor links the command to this task through setTask. doInBackground calls
 * executeExceptionSafely and stores any thrown exception with an empty message. onPostExecute, or
 * onCancelled when the task was cancelled, then chooses onSucceeded, onException or onFailed from
 * the boolean result and the stored exception. The exception and message fields are written on the
 * worker thread and read in those UI-thread callbacks.
 */
package jp.quatenex.gallery.android.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;

public class CancellableSafeAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private static final TagLogger LOG = new TagLogger("common");

	String errorMessage = "";
	Exception exception = null;
	ExtAsyncCommand asyncCommand;
	Context context;

	public CancellableSafeAsyncTask(Context context, ExtAsyncCommand asyncCommand) {
		super();

		AssertionException.checkNotNull(context);
		AssertionException.checkNotNull(asyncCommand);
		this.context = context;
		this.asyncCommand = asyncCommand;
		// Giving the command this task lets it ask isCancelled during its work;
		// DefaultExtAsyncCommand forwards its own isCancelled to it.
		this.asyncCommand.setTask(this);
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected void onCancelled() {
		// A cancelled run calls onException when an exception was stored and onFailed otherwise,
		// so it never reaches onSucceeded.
		if (null != asyncCommand) {
			if (null != exception) {
				asyncCommand.onException(exception, errorMessage);
			} else {
				asyncCommand.onFailed();
			}
		}
		super.onCancelled();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean result = false;

		try {
			// The difference is used only for the debug log.
			long timeBefore = SystemClock.elapsedRealtime();
			boolean succeeded = asyncCommand.executeExceptionSafely();
			long timeAfter = SystemClock.elapsedRealtime();
			long elapsedTime = timeAfter - timeBefore;
			LOG.debug(String.format("elapsed time in : %d", elapsedTime));
			// The result becomes true only when the command returns true without throwing; any
			// exception leaves it false.
			result = succeeded;

		} catch (ApiException e) {
			// Every catch branch records the exception the same way, and the empty string is the
			// message that onException receives later.
			setError(e, "");
		} catch (NetworkException e) {
			setError(e, "");
		} catch (IllegalArgumentException e) {
			setError(e, "");
		} catch (Exception e) {
			setError(e, "");
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Treats a null Boolean as failure, so the branch below never unboxes null.
		if (null == result) {
			result = false;
		}

		if (null != asyncCommand) {
			if (result) {
				asyncCommand.onSucceeded();
				LOG.debug("asyncJob succeeded");
			} else {
				if (null != exception) { // 중간의 모든 catch 된 exception이 전달된다. NetworkException, ApiException 이 대표적
					asyncCommand.onException(exception, errorMessage);
				} else {
					asyncCommand.onFailed();
				}
				LOG.debug("asyncJob failed : " + errorMessage);
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Only the exception caught last is kept; doInBackground catches at most once per run, so one
	 * call sets it.
	 */
	private void setError(Exception e, String errorMessage) {
		exception = e;
		this.errorMessage = errorMessage;
		LOG.error("errorMeesage : " + errorMessage, e);
	}

	/**
	 * Exposes AsyncTask's cancellation flag under another name for subclasses.
	 */
	protected boolean cancelled() {
		return isCancelled();
	}

}
