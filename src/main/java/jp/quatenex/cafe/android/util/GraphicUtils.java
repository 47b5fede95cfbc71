/*
 * Converts dp to pixels and resolves profile-specific drawable resources through a context stored
 * by setContext. setContext must run before any other method, or appContext.getResources() throws
 * NullPointerException. Each resource lookup builds a name with formatResName and asks
 * Resources.getIdentifier for its id.
 */
package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import jp.quatenex.android.base.log.TagLogger;

/**
 * Graphic helpers for the UI
 */
public final class GraphicUtils {

    private static final TagLogger LOG = new TagLogger("GraphicUtils");
    private static Context appContext;
    private static float scale = 1;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Returns the display metrics of the application context.
     */
    public static DisplayMetrics getDisplayMetrics() {
        Resources resources = appContext.getResources();
        return resources.getDisplayMetrics();
    }

    /**
     * Converts a value in dp to pixels, rounded.
     * @param valueInDp value in dp
     * @return value in pixels
     */
    public static int dpToPx(float valueInDp) {
        Resources resources = appContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float valueInPx = valueInDp * metrics.density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 10dp at density 1.5
        // gives 15.5, so 15, while 3dp gives 4.5 + 0.5 = 5.
        return (int) (valueInPx + 0.5f);
    }

    public static int getCafenameBgId(int profileID) {
        String str = formatResName("drawable/cafename_bg_0%d", profileID);

        // Because the name carries a "drawable/" prefix, getIdentifier uses that type rather than
        // the "id" default, and it returns 0 when no such resource exists.
        return appContext.getResources().getIdentifier(str, "id", appContext.getPackageName());
    }

    public static int getCafeTitleBarId(int profileID) {
        String str = formatResName("drawable/cafe_title_bar_0%d", profileID);

        return appContext.getResources().getIdentifier(str, "id", appContext.getPackageName());
    }

    public static int getCafeBandBgId(int profileID) {
        String str = formatResName("drawable/cafeband_bg_0%d", profileID);

        return appContext.getResources().getIdentifier(str, "id", appContext.getPackageName());
    }

    private static String formatResName(String resName, int profileID) {
        String str;
        // Profile 0 falls back to variant 1. The literal 0 in the format pads single digits, so 3
        // gives "_03" but 12 gives "_012".
        if (profileID == 0) {
            str = String.format(resName, 1);
        }
        else {
            str = String.format(resName, profileID);
        }
        return str;
    }

}
