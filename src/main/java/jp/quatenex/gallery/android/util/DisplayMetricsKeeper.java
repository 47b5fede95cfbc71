/*
 * Reads the display metrics from the first activity passed and returns that same shared object
 * afterwards. Later arguments are ignored, so a rotation or a different activity does not refresh
 * the values.
 */
package jp.quatenex.gallery.android.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Keeps the screen's display metrics once read from an activity.
 */
public class DisplayMetricsKeeper {
    private static DisplayMetrics displayMetrics;

    public static synchronized DisplayMetrics getDisplayMetrics(Activity activity) {
        if (displayMetrics == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            displayMetrics = metrics;
        }
        return displayMetrics;
    }
}
