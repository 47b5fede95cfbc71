/*
 * Dialog button handler that logs a pst_fot remove event and asks the activity to delete the
 * current post through requestDeletePost; which button was pressed is ignored.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.android.nstat.event.NstatTracker;

final class RemovePostClickListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    RemovePostClickListener(final PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        NstatTracker.trackEvent("pst_fot", "remove");
        activity.requestDeletePost();
    }
}
