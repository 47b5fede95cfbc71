package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;

final class CafeProfileImageDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    CafeProfileImageDialogListener(CafeProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Item 0 is camera, 1 is gallery, and any other index asks for confirmation before
        // deleting the image. loaded is set only for camera and gallery.
        if (which == 0)
        {
            activity.startCamera();
            activity.loaded = true;
        } else
        if (which == 1)
        {
            activity.startGallery();
            activity.loaded = true;
        } else
        {
            DialogUtils.showConfirmDialog(activity, R.string.h12_alert_really_delete_profile_image, new CafeProfileImageDeleteListener(this));
        }
    }

    final CafeProfileActivity activity;
}
