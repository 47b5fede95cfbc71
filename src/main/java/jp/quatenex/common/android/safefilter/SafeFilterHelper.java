package jp.quatenex.common.android.safefilter;

import android.app.Activity;
import android.view.View;

/**
 * Entry point the screens use to show the network error area with its "details" (safe filter
 * check) and "retry" buttons; the work is done by ui.NetworkTestUi.
 */
public final class SafeFilterHelper {

    public static final SafeFilterHelper INSTANCE = new SafeFilterHelper();

    private SafeFilterHelper() {
    }

    public static void bindErrorButtons(Activity activity, View visualErrorArea) {
        jp.quatenex.common.android.safefilter.ui.NetworkTestUi.bindErrorButtons(activity, visualErrorArea);
    }

    /**
     * Callers name the UI helper through this class as SafeFilterHelper.NetworkTestUi.
     */
    public static final class NetworkTestUi {
        private NetworkTestUi() {
        }

        public static void bindErrorButtons(Activity activity, View visualErrorArea) {
            jp.quatenex.common.android.safefilter.ui.NetworkTestUi.bindErrorButtons(activity, visualErrorArea);
        }
    }
}
