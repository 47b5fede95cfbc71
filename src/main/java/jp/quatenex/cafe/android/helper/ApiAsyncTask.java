/*
 * Runs a ResultCallback's work off the main thread and reports the outcome back on it.
 * doInBackground calls executeExceptionSafely; a thrown exception becomes a false result plus a
 * stored exception and message. onPostExecute then optionally shows the error and always hands the
 * result and the exception to the callback. NotModifiedException is treated as a failure that is
 * never displayed.
 */
package jp.quatenex.cafe.android.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.android.base.util.Logger;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.exception.NotModifiedException;

/**
 * API処理を非同期動作させるAsyncTask。
 *
 */
public final class ApiAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final Logger logger = new Logger("common");
    protected Context context;

    ResultCallback callback;
    String errorMessage = "";
    /**
     * Stays null on success. It is set only by setError on the background thread and read in
     * onPostExecute.
     */
    Exception exception = null;
    /**
     * setError can turn this off for not-modified results, overriding the value given to the
     * constructor.
     */
    boolean showErrors = true;

    @Override
    protected final Boolean doInBackground(final Void... params) {
        return runTask();
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        if (exception != null && showErrors) {
            ErrorDisplay.showException(context, exception);
        }
        // Called on every completion. On failure the result is false and the exception holds the
        // cause.
        callback.onResult(result, exception);
        super.onPostExecute(result);
    }

    /**
     * AsyncTask生成
     * @param context
     * @param callback 動作タスク
     * @param showErrors 例外発生時にエラーを表示するか
     */
    public ApiAsyncTask(Context context, ResultCallback callback, boolean showErrors) {
        AssertionException.checkNotNull(context);
        AssertionException.checkNotNull(callback);
        this.context = context;
        this.callback = callback;
        this.showErrors = showErrors;
    }

    /**
     * AsyncTask生成
     * @param context
     * @param callback 動作タスク
     */
    public ApiAsyncTask(Context context, ResultCallback callback) {
        this(context, callback, true);
    }

    private Boolean runTask() {
        try {
            // Elapsed time comes from the monotonic clock and goes to the debug log; nothing is
            // logged when the callback throws.
            long start = SystemClock.elapsedRealtime();
            boolean result = callback.executeExceptionSafely();
            logger.debug(String.format("elapsed time in : %d", SystemClock.elapsedRealtime() - start));
            return result;
        } catch (NetworkException e) {
            setError(e, this.context.getString(R.string.b1_err_exception_network));
        } catch (Exception e) {
            setError(e, this.context.getString(R.string.error_fail_retry_default_msg));
        }
        return false;
    }

    private void setError(Exception exception, String errorMessage) {
        this.exception = exception;
        this.errorMessage = errorMessage;
        // A not-modified outcome is logged at info level and suppresses display, whatever
        // showErrors was before.
        if (this.exception instanceof NotModifiedException) {
            this.showErrors = false;
            logger.info("Not Modificated Content ");
        } else {
            logger.error("errorMeesage : " + errorMessage, exception);
        }
    }
}
