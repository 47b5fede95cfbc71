/*
 * Background task listener that fetches the signed-in user's info with the current login token and
 * stores it directly on the owning SettingsNotificationPushActivity. On success, it applies that
 * info's configuration to the screen. A null result and any exception both end the same way: an
 * error is shown, then the activity is closed.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserApi;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;

final class NotificationPushTask implements TaskListener {

    final SettingsNotificationPushActivity activity;

    public NotificationPushTask(SettingsNotificationPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean executeExceptionSafely() {
        UserApi userApi = new UserApiClient();
        // Writes into the activity's shared myInfo field from the background call, and onSucceeded
        // later reads the same field.
        activity.myInfo = userApi.getMyInfo(LoginManager.getToken());

        return activity.myInfo != null;
    }

    @Override
    public final void onSucceeded() {
        if (activity.myInfo != null) {
            SettingsNotificationPushActivity.applyConfiguration(activity, activity.myInfo.getConfiguration());
        }
    }

    @Override
    public final void onFailed() {
        // A failed fetch is turned into a generic exception with an empty message, so it takes the
        // same show-error-then-finish path as a thrown exception.
        onException(new Exception(), "");
    }

    @Override
    public final void onException(Exception exception, String messageOnError) {
        ErrorDisplay.showException(activity, exception);
        activity.finish();
    }
}
