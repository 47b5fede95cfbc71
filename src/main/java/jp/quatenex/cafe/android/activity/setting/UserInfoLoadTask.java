/*
 * Loads the user's info in the background to preselect the current app mode on the environment
 * screen. A null or empty response, or an exception, shows an error and closes the screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;

final class UserInfoLoadTask implements TaskListener {
    final SettingsUserEnvironmentActivity activity;
    MyInfoModel myInfo = null;

    private UserInfoLoadTask(SettingsUserEnvironmentActivity activity) {
        this.activity = activity;
    }

    UserInfoLoadTask(SettingsUserEnvironmentActivity activity, byte b) {
        this(activity);
    }
    @Override
    public final boolean executeExceptionSafely() {
        myInfo = new UserApiClient().getMyInfo(LoginManager.getToken());
        // isEmpty2 is checked as well, so a non-null but empty model still fails.
        return myInfo != null && !myInfo.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        // The mode is set first, so the refreshed selection can reflect the loaded value.
        activity.selectedMode = myInfo.getAppUserModeType();
        activity.refreshSelection();
    }

    @Override
    public final void onFailed() {
        onException(new Exception(), "");
    }

    @Override
    public final void onException(Exception e, String userMessage) {
        ErrorDisplay.showException(activity, e);
        activity.finish();
    }
}
