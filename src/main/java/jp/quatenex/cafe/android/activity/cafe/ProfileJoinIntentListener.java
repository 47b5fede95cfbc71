/*
 * Opens CafeJoinActivity for the current cafe when any dialog button is pressed. It passes the
 * cafe's id, name, color set type and welcome message as extras under the keys cafeId, cafeName,
 * cafeColor and welcomeMessage.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.DialogInterface;
import android.content.Intent;

final class ProfileJoinIntentListener
    implements android.content.DialogInterface.OnClickListener
{

    ProfileJoinIntentListener(CafeProfileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(activity, CafeJoinActivity.class);
        // Every extra reads activity.cafe, so the cafe must be loaded before this dialog can be
        // shown.
        intent.putExtra("cafeId", activity.cafe.getId());
        intent.putExtra("cafeName", activity.cafe.getName());
        intent.putExtra("cafeColor", activity.cafe.getAppColorSetType());
        intent.putExtra("welcomeMessage", activity.cafe.getWelcomeMessage());
        activity.startActivity(intent);
    }

    final CafeProfileActivity activity;
}
