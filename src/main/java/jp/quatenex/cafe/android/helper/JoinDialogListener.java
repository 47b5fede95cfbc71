/*
 * Dialog click listener that opens CafeJoinActivity for one cafe, whichever button triggers it.
 * The cafe's id, name, color set type and welcome message travel as intent extras under the keys
 * cafeId, cafeName, cafeColor and welcomeMessage. The activity that showed the dialog is used to
 * start the join screen.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import jp.quatenex.cafe.android.activity.cafe.CafeJoinActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

final class JoinDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final CafeItemModel cafe;

    JoinDialogListener(Activity activity, CafeItemModel cafe) {
        this.activity = activity;
        this.cafe = cafe;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity context = this.activity;
        CafeItemModel aCafe = this.cafe;

        Intent intent = new Intent(context, CafeJoinActivity.class);
        intent.putExtra("cafeId", aCafe.getId());
        intent.putExtra("cafeName", aCafe.getName());
        intent.putExtra("cafeColor", aCafe.getAppColorSetType());
        intent.putExtra("welcomeMessage", aCafe.getWelcomeMessage());
        context.startActivity(intent);
    }
}
