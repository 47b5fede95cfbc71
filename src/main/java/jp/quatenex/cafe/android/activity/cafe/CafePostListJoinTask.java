/*
 * Background task, started from CafePostListActivity's join dialogs, that asks the server about
 * joining the current cafe, with or without an invitation key. executeExceptionSafely always
 * returns true and keeps the server's answer in success, so the outcome is decided in onSucceeded.
 * A positive answer may reload the cafe, join it under menuType and show a message; a negative one
 * shows dialog 3002. Status 90106 is handled in onError by refreshing the cafe name.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Context;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.cafe.android.util.UserPreferences;

final class CafePostListJoinTask
    extends AbstractTask {

    final CafePostListActivity activity;
    private int menuType = 0;
    private boolean success = false;
    /**
     * A null key means no invitation; a non-null key widens the token check in onSucceeded.
     */
    private String invitationKey = null;

    public CafePostListJoinTask(CafePostListActivity activityValue, String invitationKey, int menuType) {
        activity = activityValue;
        this.invitationKey = invitationKey;
        this.menuType = menuType;
    }

    public boolean executeExceptionSafely() {
        // The return value is always true, so the server's answer reaches onSucceeded only through
        // this field.
        success = new CafeApiClient().hasPendingJoin(activity.cafeItem.getId(), invitationKey);
        return true;
    }

    public void onSucceeded() {
        if (success) {
            // The join completes only with a login token equal to the user's own member id, or
            // with any token when invitationKey was given. Otherwise nothing happens. UserPreferences.loadMyInfo() is
            // read whenever a token exists.
            if (LoginManager.getToken() != null
                && ((LoginManager.getToken().equals(UserPreferences.loadMyInfo(activity).getUserId())) || invitationKey != null)) {
                activity.loadCafe();
                activity.joinCafe(menuType);
                ErrorDisplay.showMessage(R.string.BecomeCafeMember);
            }
        } else {
            // A false answer from the server shows dialog 3002 instead of joining.
            activity.showDialog(3002);
        }
    }

    public void onError(Context context, Exception e, String urlPath) {
        if (e instanceof HttpStatusException) {
            HttpStatusException se = (HttpStatusException) e;
            // Status 90106 refreshes the cafe name on the activity and stops there; any other
            // status or exception goes to the base handler.
            if (se.statusCode == 90106) {
                CafePostListActivity.applyCafeName(activity, activity.cafeItem);
                return;
            }
            super.onError(context, e, urlPath);
        } else {
            super.onError(context, e, urlPath);
        }
    }
}
