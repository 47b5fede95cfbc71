/*
 * Runnable that applies the activity's stored selectedIndex to its horizontal scroll view again,
 * so posting it selects the same item later on.
 */
package jp.quatenex.cafe.android.activity.user;

// selection Runnable - sets the selected position again
final class PostSelectionRestoreRunnable implements Runnable {
    private final UserPostActivity activity;

    PostSelectionRestoreRunnable(UserPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.horizontalScrollView.setSelection(activity.selectedIndex);
    }
}
