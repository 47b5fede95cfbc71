/*
 * Loads the current note push configuration for the logged-in user and applies it to the settings
 * screen. executeExceptionSafely sends the login token and stores the result on the activity's
 * noteConfig; onSucceeded then passes it to the activity's applyConfiguration. A null
 * configuration is turned into an exception so that failures and errors share one path, which
 * shows the error and closes the screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;

final class NotePushSettingLoadTask implements TaskListener
{
    final SettingsNotePushActivity activity;

    private NotePushSettingLoadTask(SettingsNotePushActivity activity)
    {
        this.activity = activity;
    }

    NotePushSettingLoadTask(SettingsNotePushActivity activity, byte ignored)
    {
        this(activity);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        final UserSettingsApi api = new UserSettingsApiImpl();
        final String token = LoginManager.getToken();
        // The configuration is written onto the activity here, so it is already set when
        // onSucceeded reads it back.
        activity.noteConfig = api.getNoteConfiguration(token);
        return activity.noteConfig != null;
    }

    @Override
    public final void onSucceeded()
    {
        if (activity.noteConfig != null)
        {
            SettingsNotePushActivity.applyConfiguration(activity, activity.noteConfig);
        }
    }

    @Override
    public final void onFailed()
    {
        this.onException(new Exception(), "");
    }

    @Override
    public final void onException(Exception ee, String message)
    {
        ErrorDisplay.showException(activity, ee);
        activity.finish();
    }
}
