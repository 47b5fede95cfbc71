/*
 * Runs one SafeExecutable off the UI thread, optionally behind a cancelable spinning dialog, and
 * reports to whichever listener the constructor received. doInBackground records any thrown
 * exception through setError. Then onPostExecute, or onCancelled after cancellation, dismisses the
 * dialog and dispatches from that recorded state. A TaskListener gets onSucceeded, onFailed or
 * onException, while a ResultCallback gets onResult with the success flag and any exception.
 */
package jp.quatenex.gallery.android.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.WindowManager;

import jp.quatenex.android.base.util.Logger;
import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.async.SafeExecutable;
import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.android.view.CenterLockedSpinningDialog;

public class ProgressAsyncTask extends AsyncTask<Void, Void, Boolean> {
    static final Logger LOG = new Logger("common");

    /**
     * Created only in onPreExecute when the progress bar is not hidden; otherwise it stays null.
     */
    Dialog pd;
    /**
     * Every setError call here passes an empty string.
     */
    String errorMessage = "";
    Exception exception = null;
    /**
     * Each constructor sets exactly one of this and handyAsyncCommand, while simpleCommand always
     * holds the same listener object.
     */
    private TaskListener asyncCommand = null;
    private ResultCallback handyAsyncCommand = null;
    Context context;
    SafeExecutable simpleCommand;
    protected boolean isHideProgressBar;

    public ProgressAsyncTask(Context context, TaskListener taskListener) {
        AssertionException.checkNotNull(context);
        AssertionException.checkNotNull(taskListener);
        this.context = context;
        simpleCommand = taskListener;
        asyncCommand = taskListener;
    }

    /**
     * The dialog is never shown with this constructor, because the flag is forced to true.
     */
    public ProgressAsyncTask(Context context, ResultCallback taskListener) {
        AssertionException.checkNotNull(context);
        AssertionException.checkNotNull(taskListener);
        this.context = context;
        simpleCommand = taskListener;
        handyAsyncCommand = taskListener;
        // hide progress forcely
        isHideProgressBar = true;
    }

    public ProgressAsyncTask(Context context, ResultCallback taskListener, boolean isHideProgressBar) {
        AssertionException.checkNotNull(context);
        AssertionException.checkNotNull(taskListener);
        this.context = context;
        simpleCommand = taskListener;
        handyAsyncCommand = taskListener;
        this.isHideProgressBar = isHideProgressBar;
    }

    public ProgressAsyncTask(Context context, TaskListener taskListener, boolean isHideProgressBar) {
        // Chaining leaves the flag false, so it is overridden afterwards.
        this(context, taskListener);
        this.isHideProgressBar = isHideProgressBar;
    }

	@Override
	protected void onPreExecute() {
		if (!isHideProgressBar) {
			pd = new CenterLockedSpinningDialog(context);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					LOG.debug("execution cancelled");
					// A user cancel cancels the task, so onCancelled runs instead of
					// onPostExecute.
					cancel(true);
				}
			});
			try {
				pd.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
				// When the window cannot take the dialog, the task is cancelled and finishes
				// through onCancelled.
				cancel(true);
			}
		}
	}

    @Override
	protected void onCancelled() {
        // No flag check is needed here, since pd is null whenever the progress bar is hidden.
        if (pd != null) {
            if (pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only a TaskListener hears of cancellation; a ResultCallback gets no call.
        if (asyncCommand != null) {
            if (exception != null) {
                asyncCommand.onException(exception, errorMessage);
            } else {
                asyncCommand.onFailed();
            }
        }

        super.onCancelled();
	}

    @Override
	protected Boolean doInBackground(Void... params) {
        // Stays false when the command throws, so every caught exception is reported as a failure.
        boolean taskSucceeded = false;
		try {
			long t0 = SystemClock.elapsedRealtime();
            taskSucceeded = simpleCommand.executeExceptionSafely();
			LOG.debug(String.format("elapsed time in : %d", SystemClock.elapsedRealtime() - t0));
		} catch (ApiException ae) {
            setError(ae, "");
        } catch (NetworkException ne) {
            setError(ne, "");
		} catch (IllegalArgumentException ie) {
            setError(ie, "");
		} catch (Exception ex) {
            setError(ex, "");
		}

        return taskSucceeded;
	}

    @Override
	protected void onPostExecute(Boolean success) {
		if (!isHideProgressBar) {
			if (pd != null) {
				if (pd.isShowing()) {
					try {
						pd.dismiss();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}
        // Guards the unboxing below, so a null result counts as failure.
        if (success == null) {
            success = false;
        }

        if (asyncCommand != null) {
            if (success) {
                asyncCommand.onSucceeded();
                LOG.debug("asyncJob succeeded");
            } else {
                // A recorded exception takes priority over a plain onFailed.
                if (exception != null) {
                    asyncCommand.onException(exception, errorMessage);
            } else {
                asyncCommand.onFailed();
            }
                LOG.debug("asyncJob failed : " + errorMessage);
            }
        } else if (handyAsyncCommand != null) {
            handyAsyncCommand.onResult(success, exception);
        }

        super.onPostExecute(success);
    }

    /**
     * Keeps only the latest error, and the logging happens on the background thread.
     */
    private void setError(Exception e, String errorMessage) {
        exception = e;
        this.errorMessage = errorMessage;
        LOG.error("errorMeesage : " + errorMessage, e);
    }
}
