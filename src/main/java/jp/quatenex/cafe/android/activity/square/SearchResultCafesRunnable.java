/*
 * Releases the search results activity's resources only if the activity is still paused when this
 * runs.
 */
package jp.quatenex.cafe.android.activity.square;

final class SearchResultCafesRunnable implements Runnable {
    final SearchResultCafesActivity activity;

    SearchResultCafesRunnable(SearchResultCafesActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.paused) {
            activity.releaseResources();
        }
    }
}
