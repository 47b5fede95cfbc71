package jp.quatenex.cafe.android.helper;

import jp.quatenex.cafe.android.dialog.CafeToast;
import jp.quatenex.cafe.android.dialog.ToastIcon;

/**
 * Short toasts over CafeToast (showMessage's is long): errors with the error icon, completions
 * and messages with the check icon. Callable from any thread after CafeToast.init.
 */
public final class ToastUtils {

    public static void showToast(int resId) {
        CafeToast.makeWithResource(ToastIcon.ERROR, resId).show();
    }

    public static void showToast(CharSequence message) {
        CafeToast.makeWithText(ToastIcon.ERROR, message).show();
    }

    public static void show(int resId) {
        CafeToast.makeWithResource(ToastIcon.COMPLETE, resId).show();
    }

    public static void showMessage(int resId) {
        CafeToast.makeLongWithResource(ToastIcon.COMPLETE, resId).show();
    }
}
