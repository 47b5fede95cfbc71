package jp.quatenex.cafe.android.activity.cafe;

final class DelayedReloadRunnable
    implements Runnable {

    final CafePostListActivity activity;

    DelayedReloadRunnable(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        // Releases the bitmaps only if the isPaused flag is set when this runs. Otherwise nothing happens.
        if (activity.isPaused) {
            CafePostListActivity.releaseBitmaps(activity);
        }
    }

}
