/*
 * Shows the activity's news badge when the loaded count is positive, and removes it from the
 * layout otherwise.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.view.View;

import jp.quatenex.common.android.bbsnotice.NewCountCallback;

final class BbsNoticeVisibilityListener implements NewCountCallback {
    final SettingsActivity activity;

    BbsNoticeVisibilityListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCountLoaded(int count) {
        // A count of zero or below hides the badge. GONE also frees the badge's layout space,
        // which INVISIBLE would not.
        if (count > 0) {
            this.activity.newsNewIcon.setVisibility(View.VISIBLE);
        }
        else {
            this.activity.newsNewIcon.setVisibility(View.GONE);
        }
    }
}
