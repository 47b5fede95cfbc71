package jp.quatenex.cafe.android.helper;

import jp.quatenex.cafe.android.dialog.ToastHelper2;
import jp.quatenex.cafe.android.dialog.ToastIcon;

/**
 * Short toasts over ToastHelper2 (showMessage's is long): errors with the error icon, completions
 * and messages with the check icon. Callable from any thread after ToastHelper2.init.
 */
public final class ToastUtils {

    public static void showToast(int resId) {
        ToastHelper2.makeWithResource(ToastIcon.ERROR, resId).show();
    }

    public static void showToast(CharSequence message) {
        ToastHelper2.makeWithText(ToastIcon.ERROR, message).show();
    }

    public static void show(int resId) {
        ToastHelper2.makeWithResource(ToastIcon.COMPLETE, resId).show();
    }

    public static void showMessage(int resId) {
        ToastHelper2.makeLongWithResource(ToastIcon.COMPLETE, resId).show();
    }
}
