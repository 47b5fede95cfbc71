package jp.quatenex.cafe.android.helper;

import android.app.Activity;

import jp.quatenex.cafe.android.util.ActivityHelper;

/**
 * The context that a screen's AsyncJob shows its progress dialog in: the outermost activity, the
 * one that owns the window (see ActivityHelper).
 */
public final class DialogContextHelper {

    private DialogContextHelper() {
    }

    public static Activity getDialogActivity(Activity activity) {
        return ActivityHelper.getRootActivity(activity);
    }
}
