/*
 * Runs a SafeExecutable off the UI thread and reports the outcome back to the same object through
 * one of two callback styles. A TaskListener hears onSucceeded, onFailed or onException, or
 * handleError if it is an ErrorHandler; a ResultCallback gets onResult with the result and any
 * exception. Unless silent, onPreExecute shows a progress dialog whose cancel goes through
 * TaskCancelListener, and when cancelling is disabled a TimeoutTask cancels the job after one
 * minute. runJob stores any Exception in the exception field, which onPostExecute and onCancelled
 * read on the UI thread.
 */
package jp.quatenex.cafe.android.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.WindowManager;

import java.util.Timer;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.CancelledException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.async.SafeExecutable;
import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.dialog.CafeProgressDialog;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.cafe.android.util.LocaleUtil;

public class AsyncJob extends AsyncTask<Void, Void, Boolean> {

    /**
     * Shared with TaskCancelListener, which logs through it.
     */
    static final TagLogger LOG = new TagLogger("common");

    Context context;
    String label;
    String errorMessage = "";

    SafeExecutable task;

    Exception exception = null;

    CafeProgressDialog progressDialog;

    /**
     * When false the user cannot cancel the dialog, and the timeout timer is started instead.
     */
    protected boolean cancelable = true;

    /**
     * Defaults to false for the TaskListener constructors and true for the two-argument
     * ResultCallback one; when true no dialog or timer is created.
     */
    protected boolean silent;

    private TaskListener callback = null;
    private ResultCallback listener = null;

    /**
     * Created only for a visible, non-cancelable job; cancelled in onCancelled and onPostExecute
     * so it cannot fire after the job has ended.
     */
    private Timer timeoutTimer;

    /**
     * The callback is both the work to run and the receiver of the outcome; a null argument fails
     * the assertion.
     */
    public AsyncJob(Context context, TaskListener callback) {
        AssertionException.checkNotNull(context);
        AssertionException.checkNotNull(callback);
        this.context = context;
        this.task = callback;
        this.callback = callback;
    }

    /**
     * ResultCallback jobs run silently by default; the three-argument form or enableProgress
     * brings the dialog back.
     */
    public AsyncJob(Context context, ResultCallback callback) {

        AssertionException.checkNotNull(context);
        AssertionException.checkNotNull(callback);

        this.context = context;
        this.task = callback;
        this.listener = callback;
        this.silent = true;
    }

    public AsyncJob(Context context, ResultCallback callback, boolean silent) {
        AssertionException.checkNotNull(context);
        AssertionException.checkNotNull(callback);
        this.context = context;
        this.task = callback;
        this.listener = callback;
        this.silent = silent;
    }

    public AsyncJob(Context context, TaskListener callback, boolean silent) {
        this(context, callback);
        this.silent = silent;
    }

    /**
     * Takes effect only if called before execute, because onPreExecute reads it.
     */
    public final void disableCancel() {
        cancelable = false;
    }

    /**
     * Shows the progress dialog while the job runs, whatever the constructor chose; call before
     * execute.
     */
    public final void enableProgress() {
        silent = false;
    }

    @Override
    protected Boolean doInBackground(Void[] in) {
        return runJob();
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            progressDialog = new CafeProgressDialog(context);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(new TaskCancelListener(this));
            try {
                // show throws BadTokenException when the context's window is gone; the job is then
                // cancelled, so onCancelled runs instead of onPostExecute.
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                this.cancel(true);
            }

            if (!cancelable) {
                timeoutTimer = new Timer();
                // 1000*60 ms is one minute; TimeoutTask then calls cancel(true) from the timer
                // thread.
                timeoutTimer.schedule(new TimeoutTask(this), 1000*60);
            }
        }
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Only the TaskListener style hears of a cancellation, while a ResultCallback gets no call
        // here. A stored exception goes through notifyFailure, otherwise onFailed is called.
        if (callback != null) {
            if (exception != null) {
                notifyFailure(exception, errorMessage);
            } else {
                callback.onFailed();
            }
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Re-applies the app locale before any callback runs.
        LocaleUtil.applyAppLocale(context);

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LOG.error(e);
            }
        }

        // a cancelled job on a refreshable screen is handled by refreshing it
        boolean handled = exception instanceof CancelledException
                && context instanceof RefreshableScreen;

        if (handled) {
            ((RefreshableScreen) context).refresh();
        }

        // A handled cancellation skips every callback; the screen's refresh takes their place.
        if (handled) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
        } else {

            if (callback != null) {
                // The result is checked before the exception. A NotModifiedException leaves the
                // result TRUE with the exception set, so a TaskListener gets onSucceeded and a
                // ResultCallback gets onResult(true, exception).
                if (result.booleanValue()) {
                    callback.onSucceeded();
                    LOG.debug("asyncJob succeeded");
                } else if (exception != null) {
                    notifyFailure(exception, errorMessage);
                    LOG.debug("asyncJob failed : " + errorMessage);
                } else {
                    callback.onFailed();
                    LOG.debug("asyncJob failed : " + errorMessage);
                }
            } else if (listener != null) {
                listener.onResult(result, exception);
            }

            if (!silent) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
            }

            super.onPostExecute(result);
        }
    }

    private Boolean runJob() {

        // Stays FALSE when the task throws, except for NotModifiedException, which counts as
        // success.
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

    private void setError(Exception exception, String errorMessage) {
        this.exception = exception;
        this.errorMessage = errorMessage;
        LOG.warn("errorMeesage : " + errorMessage, exception);
    }

    /**
     * An ErrorHandler callback handles the error itself with the job's context, and any other gets
     * onException; callers reach this only with a non-null callback.
     */
    private void notifyFailure(Exception e, String errorMessage) {
        if (callback instanceof ErrorHandler) {
            ((ErrorHandler) callback).handleError(context, e, errorMessage);
        } else {
            callback.onException(e, errorMessage);
        }
    }
}
