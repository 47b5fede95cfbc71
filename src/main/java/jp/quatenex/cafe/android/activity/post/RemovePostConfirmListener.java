/*
 * Confirmation handler with the same body as RemovePostClickListener. It logs the pst_fot remove
 * event and calls requestDeletePost on the activity, whichever button fired it.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.android.nstat.event.NstatTracker;

final class RemovePostConfirmListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    RemovePostConfirmListener(final PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        NstatTracker.trackEvent("pst_fot", "remove");
        activity.requestDeletePost();
    }
}
