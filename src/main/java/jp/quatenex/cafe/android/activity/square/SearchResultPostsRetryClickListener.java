/*
 * Retry button handler for post search results; it calls the activity's loadResults to run the
 * search again.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class SearchResultPostsRetryClickListener implements android.view.View.OnClickListener {
    final SearchResultPostsActivity activity;

    SearchResultPostsRetryClickListener(SearchResultPostsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.loadResults();
    }
}
