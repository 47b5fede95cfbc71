package jp.quatenex.cafe.android.activity.post;

import android.content.DialogInterface;
import android.view.View;

import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;

import jp.quatenex.android.nstat.event.NstatTracker;

final class RemoveDialogClickListener implements DialogInterface.OnClickListener {
    final WritePostActivity activity;
    final View view;

    RemoveDialogClickListener(final WritePostActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Tracked under the same pst_fot/remove event as the other remove listeners, then the
        // thumbnail of the link tagged on the tapped view is dropped.
        NstatTracker.trackEvent("pst_fot", "remove");
        activity.removeLinkThumbnail((MediaAttachmentModel) view.getTag());
    }
}
