/*
 * Routes the profile image chooser: item 0 opens the camera, item 1 opens the gallery, and any
 * other index asks the user to confirm deleting the image.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;

final class ProfileImageChoiceListener implements DialogInterface.OnClickListener {
    final SettingsProfileActivity activity;

    ProfileImageChoiceListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.startCamera();
        }
        else if (which == 1) {
            activity.startGallery();
        }
        else {
            // Index 2, for example, lands here. The deletion itself waits for the positive button
            // in ProfileImageDeleteListener.
            DialogUtils.showConfirmDialog(activity, R.string.h12_alert_really_delete_profile_image, new ProfileImageDeleteListener(this));
        }

    }
}
