/*
 * Click listener whose only action is calling the activity's onRefresh. The clicked view is
 * ignored.
 */
package jp.quatenex.cafe.android.activity.user;

import android.view.View;

final class UserPostBackClickListener implements View.OnClickListener {
    private final UserPostActivity activity;

    UserPostBackClickListener(UserPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onRefresh();
    }
}
