/*
 * Retry handler created by a finished cafe search load; it reaches the activity through that task
 * and reruns loadResults.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class SearchResultCafesRetryClickListener implements android.view.View.OnClickListener {
    final SearchResultCafesLoadTask loadTask;

    SearchResultCafesRetryClickListener(SearchResultCafesLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    public final void onClick(View view) {
        loadTask.activity.loadResults();
    }
}
