package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;

import jp.quatenex.android.nstat.event.NstatTracker;

final class RemoveDialogClickListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;

    RemoveDialogClickListener(final PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Tracked under the same pst_fot/remove event as the other remove listeners, then removal
        // is handed to the activity.
        NstatTracker.trackEvent("pst_fot", "remove");
        activity.removePost();
    }
}
