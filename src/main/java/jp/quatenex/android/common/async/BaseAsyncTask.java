/*
 * Runs one unit of work on a background thread behind an indeterminate progress dialog and reports
 * the result on the UI thread. The constructor stores the same ResultCallback both as the work to
 * run and as the receiver of the result. executeTask turns any thrown exception into a false
 * result and stores the exception with a fixed message. onResult then dismisses the dialog and
 * notifies the listener when one is set, or else the callback.
 */
package jp.quatenex.android.common.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;

public class BaseAsyncTask extends AsyncTask<Object, Object, Boolean> {
  static final TagLogger log = new TagLogger("common");

  protected Context context;
  protected Exception exception = null;
  SafeExecutable task;
  /**
   * Set by setError on the background thread and read by onResult on the UI thread; it stays empty
   * when the work fails by returning false.
   */
  String errorMessage = "";
  /**
   * Shown in the dialog and used as the label of the elapsed-time log, so setMessage only takes
   * effect if it is called before execute.
   */
  String message = "";
  protected ProgressDialog progressDialog;
  boolean cancelable = true;

  private TaskListener listener = null;

  public BaseAsyncTask(final Context context, final ResultCallback cb) {
    AssertionException.checkNotNull(context);
    AssertionException.checkNotNull(cb);
    this.context = context;
    this.task = cb;
    this.callback = cb;
  }

  public final void setMessage(final String message) {
    this.message = message;
  }

  @Override
  protected void onPreExecute() {
    progressDialog = new ProgressDialog(context);
    progressDialog.setMessage(message);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(cancelable);
    progressDialog.setOnCancelListener(new CancelListener(this));

    try {
      // 表示に失敗してもログ出力のみで続行する
      progressDialog.show();
    } catch (Exception e) {
      log.warn(e);
    }
  }

  private Boolean executeTask() {
    boolean isSucceeded = false;
    // Elapsed time is logged only when the work returns normally.
    try {
      long start = SystemClock.elapsedRealtime();
      isSucceeded = task.executeExceptionSafely();
      log.debug(String.format("elapsed time in (%s): %d", message, SystemClock.elapsedRealtime() - start));
    } catch (ApiException ae) {
      isSucceeded = false;
      setError(ae, "Server error");
    } catch (NetworkException e) {
      isSucceeded = false;
      setError(e, "Unable to connect to network.");
    } catch (IllegalArgumentException ie) {
      isSucceeded = false;
      setError(ie, "Argument error.");
    } catch (Exception e) {
      isSucceeded = false;
      setError(e, "Error");
    }
    return isSucceeded;
  }

  @Override
  protected Boolean doInBackground(Object... params) {
    return executeTask();
  }

  @Override
  protected void onPostExecute(Boolean isSucceeded) {
    onResult(isSucceeded);
  }

  protected void onResult(Boolean isSucceeded) {
    try {
      progressDialog.dismiss();
    } catch (Exception e) {
      log.warn(e);
    }

    // A null flag counts as failure.
    if (null == isSucceeded) {
      isSucceeded = false;
    }

    if (null != listener) {
      if (isSucceeded) {
        listener.onSucceeded();
        log.debug("asyncJob succeeded");
      } else {
        if (null != exception) {
          listener.onException(exception, errorMessage);
        } else {
          listener.onFailed();
        }

        log.debug("asyncJob failed : " + errorMessage);
      }
    } else {
      if (null != callback) {
        callback.onResult(isSucceeded, exception);
      }
    }

    super.onPostExecute(isSucceeded);
  }

  private void setError(final Exception e, final String errorMsg) {
    exception = e;
    errorMessage = errorMsg;
    log.error("errorMeesage : " + errorMsg, e);
  }

  /**
   * This initializer runs before the constructor body, so the value set there is the one that
   * stays.
   */
  private ResultCallback callback = null;
}
