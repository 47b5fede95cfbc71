package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class ProfileActionDialogListener implements DialogInterface.OnClickListener {
    final GallerySettingDialogListener dialogArgs;

    ProfileActionDialogListener(GallerySettingDialogListener dialogArgs) {
        this.dialogArgs = dialogArgs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The gallery change is applied only when the caller set openGalleryAfter. Otherwise the click
        // does nothing.
        if (this.dialogArgs.openGalleryAfter) {
            this.dialogArgs.activity.startGallery();
        }
    }
}
