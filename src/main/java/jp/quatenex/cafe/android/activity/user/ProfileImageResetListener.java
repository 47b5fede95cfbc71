/*
 * Dialog click handler that puts the no-image placeholder back into the profile picture and sets
 * the oid, profile image and thumbnail URL on the owner activity's userModel to empty strings. It
 * then calls clearTempFiles on that activity.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;

final class ProfileImageResetListener implements DialogInterface.OnClickListener {
    private final ProfileDialogListener owner;

    ProfileImageResetListener(ProfileDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.profileImage.setImageResource(R.drawable.user_profile_noimage_120);
        owner.activity.userModel.setOid("");
        owner.activity.userModel.setProfileImage("");
        owner.activity.userModel.setThumbnailUrl("");
        owner.activity.clearTempFiles();
    }
}
