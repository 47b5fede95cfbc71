/*
 * Runnable that, when run, asks the activity's horizontal scroll view to update the views in its
 * layout and keeps no state of its own.
 */
package jp.quatenex.cafe.android.activity.user;

// this runnable request an update for layout
final class PostLayoutUpdateRunnable implements Runnable {
    private final UserPostActivity activity;

    PostLayoutUpdateRunnable(UserPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.horizontalScrollView.updateViewsInLayout();
    }
}
