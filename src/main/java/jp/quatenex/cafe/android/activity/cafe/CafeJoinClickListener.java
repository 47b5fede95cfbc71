/*
 * Dialog click listener that, for any button, opens CafeJoinActivity for the cafe shown in the
 * owning CafePostListActivity. It passes the cafe's id, name, color set type and welcome message
 * as extras.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;
import android.content.Intent;

final class CafeJoinClickListener
    implements DialogInterface.OnClickListener {

    final CafePostListActivity activity;

    CafeJoinClickListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, CafeJoinActivity.class);
        intent.putExtra("cafeId", activity.cafeItem.getId());
        intent.putExtra("cafeName", activity.cafeItem.getName());
        intent.putExtra("cafeColor", activity.cafeItem.getAppColorSetType());
        intent.putExtra("welcomeMessage", activity.cafeItem.getWelcomeMessage());
        activity.startActivity(intent);
    }

}
