package jp.quatenex.cafe.android.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.quatenex.android.common.async.TaskListener;

/**
 * Base of the screens' tasks run by AsyncJob. A subclass does its work in executeExceptionSafely
 * and overrides the hooks it needs; the hooks come under several names, and each one here hands
 * on to the next, so whichever name a subclass overrides is reached:
 * <ul>
 * <li>an exception: handleError, onException(Exception, String), handleException, onError,
 * onException, onLoadException, onRequestError, onTaskError, then showError, which shows it
 * through ErrorDisplay (so a subclass's onException(Exception, String) that calls
 * super.onTaskError is not reached again);</li>
 * <li>the end, after success, failure and an exception: onComplete, which runs onCompleted and then
 * onFinish, onFinished, clearResult, updateLoadingState, dismissProgress (so a subclass's own
 * onCompleted does not cut off its onFinished); onFinish is posted, so it runs once onSucceeded,
 * onFailed or onException has returned, after what a subclass does past its super call.</li>
 * </ul>
 */
public abstract class AbstractTask implements TaskListener, ErrorHandler {

    /**
     * The context that AsyncJob handed in with the last exception.
     */
    private Context errorContext;

    @Override
    public abstract boolean executeExceptionSafely();

    @Override
    public void onSucceeded() {
        onComplete();
    }

    @Override
    public void onFailed() {
        onComplete();
    }

    @Override
    public final void handleError(Context context, Exception exception, String defaultMessage) {
        errorContext = context;
        onException(exception, defaultMessage);
    }

    public void handleException(Context context, Exception exception, String message) {
        onError(context, exception, message);
    }

    public void onError(Context context, Exception exception, String message) {
        onException(context, exception, message);
    }

    public void onException(Context context, Exception exception, String message) {
        onLoadException(context, exception, message);
    }

    public void onLoadException(Context context, Exception exception, String message) {
        onRequestError(context, exception, message);
    }

    public void onRequestError(Context context, Exception exception, String message) {
        onTaskError(context, exception, message);
    }

    public void onTaskError(Context context, Exception exception, String message) {
        showError(context, exception, message);
    }

    public void showError(Context context, Exception exception, String message) {
        ErrorDisplay.showException(context != null ? context : AppContextHolder.getInstance().getContext(), exception);
        onComplete();
    }

    @Override
    public void onException(Exception exception, String message) {
        handleException(errorContext, exception, message);
    }

    /**
     * A plain failure's message, for subclasses that report one.
     */
    public void handleFailure() {
        ErrorDisplay.showTemporaryError();
    }

    public void showErrorMessage() {
        ErrorDisplay.showTemporaryError();
    }

    public void onComplete() {
        onCompleted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                onFinish();
            }
        });
    }

    public void onCompleted() {
    }

    public void onFinish() {
        onFinished();
    }

    public void onFinished() {
        clearResult();
    }

    public void clearResult() {
        updateLoadingState();
    }

    public void updateLoadingState() {
        dismissProgress();
    }

    public void dismissProgress() {
    }
}
