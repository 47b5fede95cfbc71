/*
 * Confirms removal of the announcement attachment: only the positive button clears it through the
 * parent's activity; other buttons change nothing.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class AnnounceAttachmentDeleteListener implements DialogInterface.OnClickListener {

    final ProfileImageChoiceListener parent;

    AnnounceAttachmentDeleteListener(ProfileImageChoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            parent.activity.clearAttachment();
            // The attachment view is redrawn after clearing so it shows that nothing is attached.
            parent.activity.updateAttachView();
        }
    }
}
