package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;

import jp.quatenex.cafe.android.helper.AsyncJob;

final class LoadMenuClickListener
    implements DialogInterface.OnClickListener {

    final CafePostListActivity activity;
    final int menuType;

    LoadMenuClickListener(CafePostListActivity activityValue, int menuTypeValue) {
        activity = activityValue;
        menuType = menuTypeValue;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Joins without an invitation key, so CafePostListJoinTask finishes only when the login token matches
        // the user's own member id. The new job replaces activity.joinTask.
        activity.joinTask = new AsyncJob(activity, new CafePostListJoinTask(activity, null, menuType));
        activity.joinTask.execute();
    }

}
