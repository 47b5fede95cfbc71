/*
 * On click, removes the "post" extra from the activity's intent before calling initViews, so the
 * rebuild runs without that extra.
 */
package jp.quatenex.cafe.android.activity.post;

import android.view.View;

final class ClearPostIntentClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ClearPostIntentClickListener(final PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.getIntent().removeExtra("post");
        activity.initViews();
    }
}
