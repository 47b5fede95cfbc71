/*
 * Click handler on the user detail screen that starts UserDetailDeleteTask through AsyncJob
 * straight away, with no confirmation dialog in between.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.member;

import android.view.View;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class UserDetailDeleteClickListener implements View.OnClickListener {

    final UserDetailActivity activity;

    UserDetailDeleteClickListener(UserDetailActivity aActivity) {
        this.activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        new AsyncJob(activity, new UserDetailDeleteTask(activity), false).execute();
    }
}
