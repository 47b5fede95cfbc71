/*
 * Handles the attachment choice list on the announce screen by item index: 0 opens the camera, 1
 * opens the gallery, and any other index asks for confirmation before deleting the attachment.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;

final class ProfileImageChoiceListener implements DialogInterface.OnClickListener {
    final AnnounceCafeActivity activity;

    ProfileImageChoiceListener(AnnounceCafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.startCamera();
        } else if (which == 1) {
            activity.startGallery();
        } else {
            DialogUtils.showConfirmDialog(activity, R.string.h12_alert_really_delete_profile_image, new AnnounceAttachmentDeleteListener(this));
        }
    }
}
