/*
 * Deferred check that releases the activity's resources only if the activity is still paused when
 * this runs.
 */
package jp.quatenex.cafe.android.activity.square;

final class RecommendCafePausedRunnable implements Runnable {
    final RecommendCafeListActivity activity;

    RecommendCafePausedRunnable(RecommendCafeListActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.paused) {
            activity.releaseResources();
        }
    }
}
