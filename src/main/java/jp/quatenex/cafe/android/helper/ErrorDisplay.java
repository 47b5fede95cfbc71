/*
 * Turns error resource ids and exceptions into user-visible feedback: a toast for temporary or
 * network errors, and an info dialog otherwise. HTTP status errors are mapped through ErrorCode to
 * a message resource, with the status code appended on a new line. Message text is read through
 * the static appContext, so setContext must be called before showException or
 * showExceptionAndFinish handles an HTTP or unexpected exception. The showToast and showMessage
 * helpers here show nothing while the app is in the background, whereas the direct ToastUtils
 * calls always show.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;
import android.content.Context;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.android.common.exception.NetworkException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.ErrorCode;

//TODO : ErrorMessage를 정리해야함 기준도 없고 너무 난잡!
public abstract class ErrorDisplay {

    static Context appContext;
    static BeanContainer log = BeanContainerImpl.getInstance();

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void showError(Context context, int errorResId) {
        // Only the two temporary-error strings go to a toast; any other id opens a dialog with no
        // click listener.
        if (isTemporaryError(errorResId)) {
            showToast(errorResId);
        } else {
            DialogUtils.showInfoDialog(context, errorResId, null);
        }
    }

    public static void showException(Context context, Exception e) {
        if (e instanceof HttpStatusException) {
            HttpStatusException httpException = (HttpStatusException) e;
            int errorResId = ErrorCode.fromCode(httpException.statusCode).getMessageResId();
            // Example: a status of 404 yields the mapped message, a newline, then "(404)".
            String errorMessage = String.format("%s\n(%s)", appContext.getString(errorResId), httpException.statusCode);
            if (isTemporaryError(errorResId)) {
                showToast(errorMessage);
            } else {
                DialogUtils.showInfoDialog(context, errorMessage, null);
            }
        } else if (e instanceof NetworkException) {
            // Network errors call ToastUtils directly, so they are shown even when the app is not
            // in the foreground.
            ToastUtils.showToast(R.string.b1_err_exception_network);

        } else if (e != null) {
            // Any other exception shows the generic message followed by the exception's simple
            // class name; a null exception shows nothing at all.
            showToast(String.format("%s\n(%s)", appContext.getString(R.string.b2_err_temporary_problem_occured), e.getClass().getSimpleName()));
        }
    }

    /**
     * Uses the same routing as showException but also finishes the activity: immediately after a
     * toast, or on the dialog's button click. context must be an Activity, otherwise the cast
     * throws ClassCastException. A null exception neither shows anything nor finishes the
     * activity.
     */
    public static void showExceptionAndFinish(Context context, Exception e) {
        if (e instanceof HttpStatusException) {
            HttpStatusException httpException = (HttpStatusException) e;
            int errorResId = ErrorCode.fromCode(httpException.statusCode).getMessageResId();
            String errorMessage = String.format("%s\n(%s)", appContext.getString(errorResId), httpException.statusCode);
            if (isTemporaryError(errorResId)) {
                showToast(errorMessage);
                ((Activity) context).finish();
            } else {
                // On this path finish waits for the dialog click, which FinishActivityListener
                // handles.
                DialogUtils.showInfoDialog(context, errorMessage, new FinishActivityListener(context));
            }
        } else if (e instanceof NetworkException) {
            ToastUtils.showToast(R.string.b1_err_exception_network);
            ((Activity) context).finish();
        } else if (e != null) {
            showToast(String.format("%s\n(%s)", appContext.getString(R.string.b2_err_temporary_problem_occured), e.getClass().getSimpleName()));
            ((Activity) context).finish();
        }
    }

    public static void showTemporaryError() {
        ToastUtils.showToast(R.string.b2_err_temporary_problem_occured);
    }

    public static void showNetworkError() {
        ToastUtils.showToast(R.string.b1_err_exception_network);
    }

    public static void showToast(int resId) {
        if (ProcessManager.isAppInForeground()) {
            ToastUtils.showToast(resId);
        }
    }

    public static void showToast(String message) {
        if (ProcessManager.isAppInForeground()) {
            ToastUtils.showToast(message);
        }
    }

    public static void showMessage(int resId) {
        if (ProcessManager.isAppInForeground()) {
            ToastUtils.showMessage(resId);
        }
    }

    /**
     * Decides between toast and dialog; the two ids treated as temporary are the same ones that
     * showTemporaryError and showNetworkError display.
     */
    private static boolean isTemporaryError(int errorResId) {
        switch (errorResId) {
            case R.string.b2_err_temporary_problem_occured: // 장애
            case R.string.b1_err_exception_network: // 네트워크 오류일 때
                return true;

            default:
                return false;
        }
    }

}
