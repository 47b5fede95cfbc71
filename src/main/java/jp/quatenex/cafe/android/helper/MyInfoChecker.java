/*
 * Refetches the stored profile in the background unless the user is signed out or the stored info
 * passes isEmpty2 and its user hash equals the login token. A refetch is saved only on success.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;

/**
 * Checks that the stored user info belongs to the signed-in user and fetches it again when it is
 * missing or belongs to someone else.
 */
public final class MyInfoChecker {

    private MyInfoChecker() {
    }

    public static void check(final Activity activity) {
        final String token = LoginManager.getToken();
        if (!LoginManager.isLoggedIn() || token == null) {
            return;
        }
        MyInfoModel stored = UserPreferences.loadMyInfo(activity);
        if (!stored.isEmpty2() && token.equals(stored.getUserHash())) {
            return;
        }
        // check returns before the fetch ends, so a caller cannot rely on fresh info right after
        // it.
        new SimpleAsyncJob(new ResultCallback() {
            MyInfoModel loaded;

            @Override
            public boolean executeExceptionSafely() {
                loaded = new UserApiClient().getMyInfo(token);
                // A null reply, or one that isEmpty2 flags, counts as failure, so onResult leaves
                // the stored info as it was.
                return loaded != null && !loaded.isEmpty2();
            }

            @Override
            public void onResult(boolean succeeded, Exception e) {
                if (succeeded) {
                    UserPreferences.saveMyInfo(activity, loaded);
                }
            }
        }).execute();
    }
}
