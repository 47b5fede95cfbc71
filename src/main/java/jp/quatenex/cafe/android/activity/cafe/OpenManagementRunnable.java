/*
 * Runnable that opens CafeManagementActivity with the cafe id and the cafe's join-wait user count;
 * the id comes from activity.cafeId, not from cafeItem.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;

final class OpenManagementRunnable
    implements Runnable {

    final CafePostListActivity activity;

    OpenManagementRunnable(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        Intent intent = new Intent(activity, CafeManagementActivity.class);
        intent.putExtra("cafeId", activity.cafeId);
        intent.putExtra("joinWaitUserCount", activity.cafeItem.getJoinWaitUserCount());
        activity.startActivity(intent);
    }

}
