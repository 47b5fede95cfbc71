/*
 * Handles the image choice dialog on the settings screen. Item 0 opens the camera, item 1 the
 * gallery, and any other index asks for confirmation first. Unlike the profile screen's version,
 * it sets no loaded flag.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;

final class ProfileSettingImageDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    ProfileSettingImageDialogListener(CafeProfileSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            activity.startCamera();
        } else
        if (which == 1)
        {
            activity.startGallery();
        } else
        {
            // This listener is handed to the clear listener, which runs on confirmation.
            DialogUtils.showConfirmDialog(activity, R.string.h12_alert_really_delete_profile_image, new CafeProfileClearDialogListener(this));
        }
    }

    final CafeProfileSettingActivity activity;
}
