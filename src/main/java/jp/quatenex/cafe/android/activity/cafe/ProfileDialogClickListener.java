package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

/**
 * Any button of this dialog starts leaving the cafe (CafeProfileActivity.leaveCafe).
 */
final class ProfileDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ProfileDialogClickListener(CafeProfileActivity cafeprofileactivity)
    {
        activity = cafeprofileactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CafeProfileActivity.leaveCafe(activity);
    }

    final CafeProfileActivity activity;
}
