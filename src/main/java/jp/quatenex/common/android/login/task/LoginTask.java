/*
 * Runs the listener's request on an AsyncTask worker thread while an indeterminate progress dialog
 * is shown, then reports the outcome back on the UI thread. The constructor stores the listener
 * both as the request to execute and as the receiver of results. setMessage must be called before
 * execute, because onPreExecute copies the message into the dialog. performLogin turns each
 * exception into a localized error text held in shared fields, and onPostExecute reads them to
 * pick onSucceeded, onException or onFailed.
 */
package jp.quatenex.common.android.login.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.async.SafeExecutable;
import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.R;

/**
 * Runs a request in the background while showing a progress dialog and reports the result to a listener.
 */
public class LoginTask extends AsyncTask
{

  private static final TagLogger logger = new TagLogger("login");

  /**
   * Work run by performLogin; the constructor fills it with the same object as listener.
   */
  SafeExecutable request;

  protected Context context;

  protected ProgressDialog progressDialog;

  /**
   * Dialog text, also used as the label in the elapsed-time debug log.
   */
  String message = "";

  String errorMessage = "";

  /**
   * Set by setError on the worker thread and read by onPostExecute; AsyncTask orders the two
   * calls, so the value is seen there.
   */
  protected Exception exception = null;

  boolean cancelable = true;

  private TaskListener listener = null;

  private ResultCallback callback = null;

  /**
   * コンストラクタ.
   */
  public LoginTask(Context context, TaskListener listener)
  {
    AssertionException.checkNotNull(context);
    AssertionException.checkNotNull(listener);

    this.context = context;
    this.request = listener;
    this.listener = listener;
  }

  public final void setMessage(String text)
  {
    message = text;
  }



  @Override
  protected final void onPreExecute()
  {
    progressDialog = new ProgressDialog(context);
    progressDialog.setMessage(message);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(cancelable);
    // Cancelling the dialog calls cancel(true); AsyncTask then calls onCancelled instead of
    // onPostExecute, so no listener callback runs.
    progressDialog.setOnCancelListener(new ProgressCancelListener(this));
    // A failure to show the dialog is only logged, so the task still runs.
    try
    {
      progressDialog.show();
    }
    catch (Exception e)
    {
      logger.logException(e);
    }
  }

  @Override
  protected final Object doInBackground(Object... obj)
  {
    return performLogin();
  }

  private Boolean performLogin()
  {
    try
    {
      long startTime = SystemClock.elapsedRealtime();
      boolean isSuccess = request.executeExceptionSafely();
      logger.debug(String.format("elapsed time in (%s): %d", message, SystemClock.elapsedRealtime()
          - startTime));
      return isSuccess;
    }
    catch (ApiException e)
    {
      // The first matching catch wins, so each failure gets exactly one error text and a false
      // result; the last catch takes every other exception type.
      setError(e, context.getString(R.string.errMsgInvalidResponseException));
      return false;
    }
    catch (NetworkException e)
    {
      setError(e, context.getString(R.string.errMsgNetworkException));
      return false;
    }
    catch (IllegalArgumentException e)
    {
      setError(e, context.getString(R.string.errMsgIllegalArgumentException));
      return false;
    }
    catch (Exception e)
    {
      setError(e, context.getString(R.string.errMsgUnknownException));
      return false;
    }
  }

  private void setError(Exception e, String message)
  {
    exception = e;
    errorMessage = message;
    logger.error("errorMeesage : " + message, e);
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Boolean isSuccess = (Boolean) result;

    try
    {
      progressDialog.dismiss();
    }
    catch (Exception e)
    {
      logger.logException(e);
    }

    // A null result is treated as failure.
    if (isSuccess == null)
    {
      isSuccess = false;
    }

    // A failure with a stored exception goes to onException with its text; a failure without one,
    // where the request itself returned false, goes to onFailed. The callback is used only when
    // listener is null.
    if (listener != null)
    {
      if (isSuccess)
      {
        listener.onSucceeded();
      }
      else
      {
        if (exception != null)
        {
          listener.onException(exception, errorMessage);
        }
        else
        {
          listener.onFailed();
        }
      }
    }
    else if (callback != null)
    {
      callback.onResult(isSuccess, exception);
    }

    super.onPostExecute(isSuccess);
  }
}
