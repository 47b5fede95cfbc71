/*
 * Sends the selected app mode, with the login token, through the user-settings API. On a usable
 * response it saves the new info, notifies mode listeners of the new and old mode, applies any
 * pending language or gallery change, and closes the screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.content.Context;

import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginManager;

final class UserEnvironmentSaveTask extends AbstractTask {
    final SettingsUserEnvironmentActivity activity;
    MyInfoModel myInfo;
    UserSettingsApi api;

    private UserEnvironmentSaveTask(SettingsUserEnvironmentActivity activity) {
        // Each task creates its own API client.
        this.api = new UserSettingsApiImpl();
        this.activity = activity;
    }

    UserEnvironmentSaveTask(SettingsUserEnvironmentActivity activity, byte b) {
        this(activity);
    }
    @Override
    public final boolean executeExceptionSafely() {
        myInfo = this.api.setAppMode(LoginManager.getToken(), this.activity.selectedMode);
        // A null or empty response counts as failure.
        return myInfo != null && !myInfo.isEmpty2();
    }

    @Override
    public final void onSucceeded() {
        // Loaded before saveMyInfo overwrites it, so it still holds the previous mode for the
        // notification. Swapping the two lines would report the new mode as both values.
        MyInfoModel savedMyInfoModel = UserPreferences.loadMyInfo(this.activity);
        UserPreferences.saveMyInfo(this.activity, myInfo);
        ModeNotifier.getInstance().notifyModeChanged(myInfo.getAppUserModeType(), savedMyInfoModel.getAppUserModeType());

        // Works like two independent checks: the language is saved first, then the gallery, and
        // neither runs when both flags are false.
        if (this.activity.languageChanged && this.activity.galleryChanged) {
            this.activity.saveSettings();
            this.activity.saveGallerySetting();
        }
        else if (this.activity.galleryChanged) {
            this.activity.saveGallerySetting();
        }
        else if (this.activity.languageChanged) {
            this.activity.saveSettings();
        }
        // The screen closes before the base success handling runs.
        this.activity.finish();

        super.onSucceeded();
    }

    @Override
    public final void onFailed() {
        // Reports the failure with a placeholder exception and an empty log message, then runs the
        // base handling.
        this.showError(this.activity, new Exception(), "");
        super.onFailed();
    }

    @Override
    public final void showError(Context ctx, Exception e, String log) {
        super.showError(ctx, e, log);
    }

    @Override
    public final void dismissProgress() {
        super.dismissProgress();
    }
}
