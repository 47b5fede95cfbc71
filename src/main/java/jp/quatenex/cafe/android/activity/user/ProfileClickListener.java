/*
 * Forwards a click on the profile view to the owning activity's updateLocale, keeping only the
 * activity reference.
 */
package jp.quatenex.cafe.android.activity.user;

import android.view.View;

final class ProfileClickListener implements View.OnClickListener {

    final UserInfoActivity activity;

    ProfileClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.updateLocale();
    }

}
