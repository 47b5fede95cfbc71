package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

/**
 * 카페 프로필 이미지를 지우는 대화 창의 클릭 이벤트를 처리하는 Listener 입니다.
 */
final class CafeProfileClearDialogListener implements DialogInterface.OnClickListener  {

	/**
	 * Owning settings-image listener; its activity holds the thumbnail view and the profile being
	 * edited.
	 */
	final ProfileSettingImageDialogListener ListenerAlias;

	CafeProfileClearDialogListener(final ProfileSettingImageDialogListener listener)
	{
		this.ListenerAlias = listener;
	}


    @Override
	public final void onClick(final DialogInterface dialog, final int id) {
        // Only the positive button clears the image; any other button leaves the profile
        // untouched.
        switch (id) {
		case DialogInterface.BUTTON_POSITIVE:
			ListenerAlias.activity.thumbnail.setImageDrawable(null);
			// Id and both image URLs become empty strings, not null.
			ListenerAlias.activity.cafe.setOid("");
			ListenerAlias.activity.cafe.setProfileImage("");
			ListenerAlias.activity.cafe.setThumbnailUrl("");
			// The done button is re-evaluated after clearing.
			ListenerAlias.activity.updateDoneButton();
			break;
		}
	}
}
