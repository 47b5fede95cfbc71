/*
 * Retry button handler that reloads the new-post list through the activity's loadFirstPage.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class NewPostRetryClickListener implements View.OnClickListener {
    final NewPostListActivity activity;

    NewPostRetryClickListener(NewPostListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.loadFirstPage();
    }
}
