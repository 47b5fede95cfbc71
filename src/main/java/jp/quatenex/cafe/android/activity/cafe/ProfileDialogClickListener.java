/*
 * Connects a dialog to the profile activity's leave flow. The which argument is ignored, so
 * whatever button this listener is attached to starts the leave.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

/**
 * Any button of this dialog starts leaving the cafe (CafeProfileActivity.leaveCafe).
 */
final class ProfileDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ProfileDialogClickListener(CafeProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        CafeProfileActivity.leaveCafe(activity);
    }

    final CafeProfileActivity activity;
}
