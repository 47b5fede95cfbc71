/*
 * Retry button handler that reloads the recommended cafe list by calling the activity's
 * loadCafeList.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class RecommendCafeRetryClickListener implements View.OnClickListener {
    final RecommendCafeListActivity activity;

    RecommendCafeRetryClickListener(RecommendCafeListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.loadCafeList();
    }
}
