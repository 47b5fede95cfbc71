package jp.quatenex.common.android.safefilter.ui;

import android.app.Activity;
import android.view.View;

/**
 * Shows a failure view with its network test buttons (NetworkTestUi.bindErrorButtons).
 */
public final class SafeFilterViewHelper {

    private SafeFilterViewHelper() {
    }

    public static void attach(Activity activity, View failView) {
        NetworkTestUi.bindErrorButtons(activity, failView);
    }

    public static void show(Activity activity, View failView) {
        NetworkTestUi.bindErrorButtons(activity, failView);
    }
}
