/*
 * Handles the profile image menu: item 0 starts the camera, item 1 the gallery, and any other
 * index asks for confirmation. On confirm, ProfileImageDeleteListener removes the image, reaching
 * the activity through this listener's activity field.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;

final class ProfileImageDialogListener implements DialogInterface.OnClickListener {
	final CafeMakeActivity activity;

	ProfileImageDialogListener(CafeMakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == 0) { // 사진을 촬영한다.
			activity.startCamera();
		} else if (which == 1) { // 기존 사진에서 선택한다.
			activity.startGallery();
		} else { // 프로필 이미지를 삭제합니다
			DialogUtils.showConfirmDialog(
					activity
					, R.string.h12_alert_really_delete_profile_image
					,new ProfileImageDeleteListener(this));
		}
	}
}
