package jp.quatenex.common.android.safefilter.ui;

import android.app.Activity;
import android.view.View;

/**
 * Shows a failure view with its network test buttons (NetworkTestUi.bindErrorButtons).
 */
public final class FailViewBinder {

    private FailViewBinder() {
    }

    public static void bind(Activity activity, View failView) {
        NetworkTestUi.bindErrorButtons(activity, failView);
    }
}
