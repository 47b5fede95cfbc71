package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

final class ProfileImageDeleteListener implements DialogInterface.OnClickListener {

	final ProfileImageDialogListener handler;

	ProfileImageDeleteListener(ProfileImageDialogListener handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The thumbnail and URL are cleared on confirm even when no bitmap exists.
			// updateLocale runs only when a live bitmap was recycled.
			handler.activity.thumbnailView.setImageDrawable(null);
			handler.activity.cafeModel.setOid("");
			if (handler.activity.profileImage != null && !handler.activity.profileImage.isRecycled()) {
				handler.activity.profileImage.recycle();
				handler.activity.updateLocale();
			}
		}
	}
}
