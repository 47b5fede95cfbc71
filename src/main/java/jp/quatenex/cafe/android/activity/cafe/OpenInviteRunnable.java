/*
 * Runnable that opens InviteActivity for the current cafe, passing activity.cafeItem as a
 * Parcelable under the "cafeItemModel" extra.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.invite.InviteActivity;

final class OpenInviteRunnable
    implements Runnable {

    final CafePostListActivity activity;

    OpenInviteRunnable(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void run() {
        Intent intent = new Intent(activity, InviteActivity.class);
        intent.putExtra("cafeItemModel", (Parcelable) activity.cafeItem);
        activity.startActivity(intent);
    }

}
