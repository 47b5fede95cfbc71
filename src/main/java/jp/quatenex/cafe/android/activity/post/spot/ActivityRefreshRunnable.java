/*
 * Runnable that, when run, calls the activity's toggleSearchMode, so the toggle can be handed to
 * anything that accepts a Runnable.
 */
package jp.quatenex.cafe.android.activity.post.spot;

final class ActivityRefreshRunnable implements Runnable {
    final SpotMapAttachActivity activity;

    ActivityRefreshRunnable(SpotMapAttachActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.toggleSearchMode();
    }
}
