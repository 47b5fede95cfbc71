/*
 * Saves LINE gallery as the photo source when its dialog button is clicked, then shows a
 * completion message. The message's yes button goes to GalleryConfirmDialogListener, which reads
 * this listener's activity and openGalleryAfter.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.util.UserPreferences;

final class LineGallerySettingDialogListener implements DialogInterface.OnClickListener {
    final BaseProfileActivity activity;
    /**
     * Whether the gallery should open after the user confirms the completion message.
     */
    final boolean openGalleryAfter;

    LineGallerySettingDialogListener(BaseProfileActivity activity, boolean openGalleryAfter) {
        this.activity = activity;
        this.openGalleryAfter = openGalleryAfter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The preference is saved before the message appears, so the choice stays even if the
        // message is dismissed without pressing yes.
        UserPreferences.setGalleryType(PhotoSource.LINEGALLERY);
        MessageDialogBuilder messageBuilder = new MessageDialogBuilder(this.activity);
        messageBuilder.setTitle(R.string.information);
        messageBuilder.setMessage(R.string.gallery_setting_complete);
        // openGalleryAfter is passed on, so the confirmation applies the change only when it was
        // set.
        messageBuilder.setPositiveButton(R.string.yes, new GalleryConfirmDialogListener(this));
        messageBuilder.show();
    }
}
