/*
 * Delayed task scheduled in onPause that frees the search screen's adapter bitmaps, but only if
 * the activity is still paused when it runs.
 */
package jp.quatenex.cafe.android.activity.invite;

final class ReleaseBitmapsRunnable implements Runnable {
    final UserSearchSelectListActivity activity;
    ReleaseBitmapsRunnable(UserSearchSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.paused) {
            UserSearchSelectListActivity.releaseBitmaps(activity);
        }
    }
}
