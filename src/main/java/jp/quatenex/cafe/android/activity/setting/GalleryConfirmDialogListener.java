package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

final class GalleryConfirmDialogListener implements DialogInterface.OnClickListener {
    final LineGallerySettingDialogListener parentListener;

    GalleryConfirmDialogListener(LineGallerySettingDialogListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The change reaches the activity only if the original dialog had openGalleryAfter set.
        if (parentListener.openGalleryAfter) {
            parentListener.activity.startGallery();
        }
    }
}
