/*
 * Click listener for the failure panel's retry button; it calls loadFriends again on the owning
 * friends activity.
 */
package jp.quatenex.cafe.android.activity.friends;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final AbstractFriendsActivity activity;

    RetryClickListener(AbstractFriendsActivity friendsActivity) {
        activity = friendsActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadFriends();
    }
}
