/*
 * Carries out the first step of UserPostActivity loading. It fetches the user by hash when no
 * userName is set and by name otherwise. On success it stores the model's hash and user id on the
 * activity, saves the scroll position and starts loadActivityCafes. Failure and exception both
 * dismiss the dialog and show the load-failure view before the base handling runs.
 */
package jp.quatenex.cafe.android.activity.user;

import android.content.Context;

import jp.quatenex.cafe.android.api.user.UserApi;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeTextUtils;

final class UserPostInitTask extends AbstractTask {
    private final UserPostActivity owner;

    UserPostInitTask(UserPostActivity activity) {
        super();
        this.owner = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        // load user info
        UserApi userApiClient = new UserApiClient();
        if (CafeTextUtils.isEmpty(owner.userName)) {
            owner.userModel = userApiClient.getUser(owner.getUserHash());
        } else {
            owner.userModel = userApiClient.getUserByName(owner.getUserName());
        }
        // isEmpty2 is called on the result directly, so a null model throws here instead of
        // returning false.
        return !owner.userModel.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        if (owner.userModel != null) {
            owner.setUserHash(owner.userModel.getUserHash());
            // userName is replaced with the model's user id, so later lookups go by that value.
            owner.setUserName(owner.userModel.getUserId());
            owner.saveScrollPosition();
            owner.loadActivityCafes();
        }
    }

    @Override
    public final void onFailed() {
        owner.dismissDialog();
        owner.showLoadFailure();
        super.onFailed();
    }

    @Override
    public final void onException(Context context, Exception ex, String message) {
        owner.dismissDialog();
        owner.showLoadFailure();
        super.onException(context, ex, message);
    }
}
