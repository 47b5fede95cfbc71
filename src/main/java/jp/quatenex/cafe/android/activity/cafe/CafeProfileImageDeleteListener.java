/*
 * Confirms removal of the cafe profile image from the profile screen. On the positive button it
 * shows the placeholder drawable, blanks three image fields on the parent listener's activity
 * cafe, and then calls refreshCafe on that activity.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.R;

final class CafeProfileImageDeleteListener
    implements android.content.DialogInterface.OnClickListener
{

    CafeProfileImageDeleteListener(CafeProfileImageDialogListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Any button but the positive one leaves the image untouched.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            parent.activity.cafeProfileImage.setImageResource(R.drawable.cafe_profile_noimage_120);
            // Oid and profile image are both blanked because LoadCafeInfoTask and RefreshCafeTask
            // load a remote image when either one is non-empty.
            parent.activity.cafe.setOid("");
            parent.activity.cafe.setProfileImage("");
            parent.activity.cafe.setThumbnailUrl("");
            parent.activity.refreshCafe();
        }
    }

    final CafeProfileImageDialogListener parent;
}
