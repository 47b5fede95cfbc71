/*
 * Handles the choice from the profile image dialog: item 0 opens the camera, item 1 the gallery,
 * and any other index asks for confirmation before resetting the image.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;

final class ProfileDialogListener implements DialogInterface.OnClickListener {
	
	final UserInfoActivity activity;

	ProfileDialogListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// writingProfile is set only after the camera or gallery has been started, never on the
		// delete path.
		if (which == 0) {
			activity.startCamera();
			activity.writingProfile = true;
		} else if (which == 1) {
			activity.startGallery();
			activity.writingProfile = true;
		} else {
			// Yes hands this listener to ProfileImageResetListener; no only closes the dialog.
			new MessageDialogBuilder(activity).setTitle(R.string.alert_dialog_title_confirm)
			.setMessage(R.string.h12_alert_really_delete_profile_image)
			.setPositiveButton(R.string.yes, new ProfileImageResetListener(this))
			.setNegativeButton(R.string.no, null)
			.show();
		}
	}
	
}
