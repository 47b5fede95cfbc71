/*
 * On the positive button, resets the profile image to the no-image placeholder and blanks the
 * image fields of the activity's myInfo. Other buttons change nothing.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;

final class ProfileImageDeleteListener implements DialogInterface.OnClickListener {
    final ProfileImageChoiceListener parent;

    ProfileImageDeleteListener(ProfileImageChoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            parent.activity.profileImageView.setImageResource(R.drawable.user_profile_noimage_120);
            // With the OID empty, ProfileSaveTask sends profileImage instead, so the save carries
            // "" as the thumbnail URL.
            parent.activity.myInfo.setOid("");
            parent.activity.myInfo.setProfileImage("");
            parent.activity.myInfo.setThumbnailUrl("");
            parent.activity.createTempImageUri();
            // Marks the profile as having a changed picture even though the picture was removed.
            parent.activity.hasNewPicture = true;
            parent.activity.attachedImageUrl = "";
        }
    }
}
