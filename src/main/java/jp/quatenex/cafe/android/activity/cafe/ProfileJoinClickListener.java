/*
 * Any button of the dialog starts a JoinCafeTask with the activity's current invitation key.
 * AsyncJob runs it with the activity as context, and the which argument is not checked.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class ProfileJoinClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ProfileJoinClickListener(CafeProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        (new AsyncJob(activity, new JoinCafeTask(activity, activity.invitationKey))).execute();
    }

    final CafeProfileActivity activity;
}
