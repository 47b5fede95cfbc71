package jp.quatenex.cafe.android.util;

import android.app.Activity;

/**
 * Screens run inside tab activities; dialogs and activity results need the outermost activity
 * that owns the window. Every method here walks the parent chain up to it.
 */
public final class ActivityHelper {

    public static Activity getRootActivity(Activity activity) {
        Activity root = activity;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    public static Activity getActivity(Activity activity) {
        return getRootActivity(activity);
    }

    public static Activity of(Activity activity) {
        return getRootActivity(activity);
    }

    public static Activity getContext(Activity activity) {
        return getRootActivity(activity);
    }

    public static Activity getDialogContext(Activity activity) {
        return getRootActivity(activity);
    }

    public static Activity getTopActivity(Activity activity) {
        return getRootActivity(activity);
    }

    public static Activity getWindowContext(Activity activity) {
        return getRootActivity(activity);
    }

    public static Activity resolveContext(Activity activity) {
        return getRootActivity(activity);
    }
}
