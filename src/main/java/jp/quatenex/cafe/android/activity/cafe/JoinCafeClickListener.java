package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class JoinCafeClickListener
    implements DialogInterface.OnClickListener {

    final CafePostListActivity activity;
    final String invitationKey;
    final int menuType;

    JoinCafeClickListener(CafePostListActivity activityValue, String invitationKeyValue, int menuTypeValue) {
        activity = activityValue;
        invitationKey = invitationKeyValue;
        menuType = menuTypeValue;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // When invitationKey is non-null, CafePostListJoinTask finishes the join whenever a login token
        // exists, without matching it against the user's own member id.
        activity.joinTask = new AsyncJob(activity, new CafePostListJoinTask(activity, invitationKey, menuType));
        activity.joinTask.execute();
    }

}
