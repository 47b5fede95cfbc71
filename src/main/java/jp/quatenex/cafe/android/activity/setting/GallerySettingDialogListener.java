/*
 * Dialog click handler that ignores which button was pressed: it stores the plain gallery as the
 * photo source in user preferences, then shows an information dialog whose positive button is
 * handled by a ProfileActionDialogListener built from this listener. The activity and
 * openGalleryAfter flag are kept as package-visible fields next to that follow-up listener.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.util.UserPreferences;

final class GallerySettingDialogListener implements DialogInterface.OnClickListener {

    final BaseProfileActivity activity;

    final boolean openGalleryAfter;

    GallerySettingDialogListener(BaseProfileActivity activity, boolean openGalleryAfter) {
        this.activity = activity;
        this.openGalleryAfter = openGalleryAfter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The saved choice takes effect before the dialog appears, so dismissing the dialog does
        // not undo it.
        UserPreferences.setGalleryType(PhotoSource.GALLERY);
        (new MessageDialogBuilder(activity))
                .setTitle(R.string.information)
                .setMessage(R.string.gallery_setting_complete)
                .setPositiveButton(R.string.yes, new ProfileActionDialogListener(this))
                .show();
    }

}
