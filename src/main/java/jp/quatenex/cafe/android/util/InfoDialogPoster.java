/*
 * Shows an information dialog from any thread by posting an InfoDialogRunnable to the activity's
 * UI thread; the resource-id variant resolves the string first.
 */
package jp.quatenex.cafe.android.util;

import android.app.Activity;

public final class InfoDialogPoster {
    public static void showInfoDialogResId(final Activity activity, final int resId) {
        showInfoDialog(activity, activity.getString(resId));
    }

    public static void showInfoDialog(final Activity activity, final String message) {
        activity.runOnUiThread(new InfoDialogRunnable(activity, message));
    }
}
