/*
 * Runnable that selects a fixed row in the activity's list, so a scroll can be posted to run
 * later; listView must be set by the time it runs.
 */
package jp.quatenex.cafe.android.activity.post;

final class ScrollToPositionRunnable implements Runnable {
    final PostDetailActivity activity;
    final int position;

    ScrollToPositionRunnable(final PostDetailActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        activity.listView.setSelection(position);
    }
}
