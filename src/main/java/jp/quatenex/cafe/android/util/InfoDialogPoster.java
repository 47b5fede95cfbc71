package jp.quatenex.cafe.android.util;

import android.app.Activity;

public final class InfoDialogPoster {
    public static void showToastResId(final Activity activity, final int resId) {
        showToast(activity, activity.getString(resId));
    }

    /**
     * Posts to the UI thread, so it can be called from background threads.
     */
    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new ToastRunnable(activity, message));
    }
}
