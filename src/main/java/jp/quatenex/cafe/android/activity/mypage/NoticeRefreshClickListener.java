/*
 * Refresh button handler that reloads the notifications on NoticeActivity with a progress dialog.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.view.View;

final class NoticeRefreshClickListener implements View.OnClickListener {

    final NoticeActivity activity;

    NoticeRefreshClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.loadDataWithDialog();
    }
}
