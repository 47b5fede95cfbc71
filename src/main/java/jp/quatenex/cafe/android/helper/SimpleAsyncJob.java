/*
 * Runs a SafeExecutable off the UI thread, with no dialog or context, and reports the outcome to
 * the same object. runJob stores any Exception in the exception field. onPostExecute then calls
 * the TaskListener or the ResultCallback, whichever the constructor set. A cancelled job calls
 * neither, since onCancelled only defers to AsyncTask.
 */
package jp.quatenex.cafe.android.helper;

import android.os.AsyncTask;
import android.os.SystemClock;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.async.SafeExecutable;
import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.exception.NotModifiedException;

public final class SimpleAsyncJob extends AsyncTask<Void, Void, Boolean> {

    private static final TagLogger LOG = new TagLogger("common");

    String label;

    String errorMessage = "";

    SafeExecutable task;

    Exception exception = null;

    protected boolean silent;

    private TaskListener callback = null;
    private ResultCallback listener = null;

    /**
     * The callback is both the work and the receiver of the result; a null one fails the
     * assertion.
     */
    public SimpleAsyncJob(TaskListener callback) {
        AssertionException.checkNotNull(callback);
        this.task = callback;
        this.callback = callback;
    }

    public SimpleAsyncJob(ResultCallback callback) {
        AssertionException.checkNotNull(callback);
        this.task = callback;
        this.listener = callback;
    }

    public SimpleAsyncJob(TaskListener callback, boolean silent) {
        this(callback);
        this.silent = silent;
    }

    @Override
    protected Boolean doInBackground(Void[] in) {
        return runJob();
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A TaskListener hears of a failure through onException when it carried an exception,
        // else through onFailed.
        if (callback != null) {
            // The result is checked before the exception: a NotModifiedException sets the result
            // to TRUE and records the exception, so the listener gets onSucceeded.
            if (result.booleanValue()) {
                callback.onSucceeded();
                LOG.debug("asyncJob succeeded");
            } else if (exception != null) {
                callback.onException(exception, errorMessage);
                LOG.debug("asyncJob failed : " + errorMessage);
            } else {
                callback.onFailed();
                LOG.debug("asyncJob failed : " + errorMessage);
            }
        } else if (listener != null) {
            listener.onResult(result, exception);
        }

        super.onPostExecute(result);

    }

    private Boolean runJob() {

        // Stays FALSE unless the task returns a value or throws NotModifiedException.
        Boolean result = Boolean.FALSE;
        try {
            long start = SystemClock.elapsedRealtime();
            result = task.executeExceptionSafely();
            LOG.debug(String.format("elapsed time in (%s): %d", label, (SystemClock.elapsedRealtime() - start)));
        } catch (ApiException e) {
            setError(e, "");
        } catch (NetworkException e) {
            setError(e, "");
        } catch (IllegalArgumentException e) {
            setError(e, "");
        } catch (NotModifiedException e) {
            result = Boolean.TRUE;
            setError(e, "");
        } catch (Exception e) {
            setError(e, "");
        }

        return result;
    }

    /**
     * Records the failure for onPostExecute; unlike in AsyncJob, it is not logged.
     */
    private void setError(Exception exception, String errorMessage) {
        this.exception = exception;
        this.errorMessage = errorMessage;
    }
}
