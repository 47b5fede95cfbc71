/*
 * Task listener that maps an async task's outcome onto an AbstractFriendsActivity: an exception
 * goes to handleError, a failure shows only the failure panel, and success calls loadFriends.
 */
package jp.quatenex.cafe.android.activity.friends;

import android.view.View;

import jp.quatenex.android.common.async.TaskListener;

class FriendsLoadCallback implements TaskListener {
    final AbstractFriendsActivity activity;

    private FriendsLoadCallback(AbstractFriendsActivity friendsActivity) {
        activity = friendsActivity;
    }

    FriendsLoadCallback(AbstractFriendsActivity friendsActivity, byte unused) {
        this(friendsActivity);
    }

    /**
     * Does no work and returns false; LineAuthTask overrides it with the real connection call.
     */
    @Override
    public boolean executeExceptionSafely() {
        return false;
    }

    @Override
    public void onException(Exception exception, String s) {
        activity.handleError(exception);
    }

    @Override
    public void onFailed() {
        activity.setLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
    }

    @Override
    public void onSucceeded() {
        activity.loadFriends();
    }
}
