/*
 * Builds toasts with an icon and message and posts them to a Handler to be shown. init must run
 * first: it creates the Handler on the calling thread's Looper and the two shared Toasts in
 * ToastCache. Every instance wraps one of those shared Toasts, so a later show() replaces the view
 * of an earlier one. show() hands the instance to a ToastShowTask, which builds the view.
 */
package jp.quatenex.cafe.android.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import jp.quatenex.cafe.android.helper.AppContextHolder;

public final class CafeToast {
    private static Handler handler;

    public static void init(Context context) {
        handler = new Handler();

        // Only the short toast is centred; the long toast keeps the default position.
        ToastCache.shortToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        ToastCache.longToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        ToastCache.shortToast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static CafeToast makeWithResource(ToastIcon icon, int messageid) {
        final CafeToast handler = wrap(ToastCache.shortToast);
        handler.icon = icon;
        return handler.setMessageFromResource(messageid);
    }

    public static CafeToast makeWithText(ToastIcon id, CharSequence msg) {
        final CafeToast handler = wrap(ToastCache.shortToast);
        handler.icon = id;
        handler.message = msg;
        return handler;
    }

    public static CafeToast makeLongWithResource(ToastIcon id, int messageid) {
        final CafeToast handler = wrap(ToastCache.longToast);
        handler.icon = id;
        return handler.setMessageFromResource(messageid);
    }

    private static CafeToast wrap(Toast target) {
        return new CafeToast(target);
    }

    private CafeToast(Toast target) {
        this.toast = target;
    }

    public final void show() {
        handler.post(new ToastShowTask(this));
    }

    private CafeToast setMessageFromResource(int resId) {
        // Resolved through the application context, not the caller's context.
        this.message = AppContextHolder.getInstance().getContext().getResources().getText(resId);
        return this;
    }

    Toast toast;

    ToastIcon icon;

    CharSequence message;

}
