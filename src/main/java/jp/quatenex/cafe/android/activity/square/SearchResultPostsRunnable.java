/*
 * Releases the post results activity's resources only if the activity is still paused when this
 * runs.
 */
package jp.quatenex.cafe.android.activity.square;

final class SearchResultPostsRunnable implements Runnable {
    final SearchResultPostsActivity activity;

    SearchResultPostsRunnable(SearchResultPostsActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.paused) {
            activity.releaseResources();
        }
    }
}
