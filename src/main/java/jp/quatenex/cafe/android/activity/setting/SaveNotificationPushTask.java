/*
 * Collects the notification screen's checkbox states into a settings request and sends it, with
 * the login token, through the user-settings API. The returned info is kept on the activity. On
 * success the task stores the push settings, runs GCM registration and closes the screen. A null
 * response or an exception shows an error and keeps the screen open.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.GcmRegistrationHelper;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.PollingSettings;

final class SaveNotificationPushTask implements TaskListener {
    final SettingsNotificationPushActivity activity;

    private SaveNotificationPushTask(SettingsNotificationPushActivity activity) {
        this.activity = activity;
    }

    /**
     * Callers use this constructor; it does not read the byte argument.
     */
    SaveNotificationPushTask(SettingsNotificationPushActivity activity, byte b) {
        this(activity);
    }
    @Override
    public final boolean executeExceptionSafely() {
        // Four kinds of event (likes, comments on own posts, summons, comments on joined posts)
        // each get three flags: push, notice and sound. That makes twelve fields in all.
        CafeUserSettings cafeUserSettings = new CafeUserSettings();
        cafeUserSettings.setAndroidLikePushable(SettingsNotificationPushActivity.isLikePushChecked(activity));
        cafeUserSettings.setLikeNotifiable(SettingsNotificationPushActivity.isLikeNoticeChecked(activity));
        cafeUserSettings.setAndroidLikeSoundable(SettingsNotificationPushActivity.isLikeSoundChecked(activity));
        cafeUserSettings.setAndroidCommentPushable(SettingsNotificationPushActivity.isCommentMinePushChecked(activity));
        cafeUserSettings.setCommentNotifiable(SettingsNotificationPushActivity.isCommentMineNoticeChecked(activity));
        cafeUserSettings.setAndroidCommentSoundable(SettingsNotificationPushActivity.isCommentMineSoundChecked(activity));
        cafeUserSettings.setAndroidSummonPushable(SettingsNotificationPushActivity.isSummonPushChecked(activity));
        cafeUserSettings.setSummonNotifiable(SettingsNotificationPushActivity.isSummonNoticeChecked(activity));
        cafeUserSettings.setAndroidSummonSoundable(SettingsNotificationPushActivity.isSummonSoundChecked(activity));
        cafeUserSettings.setAndroidJoinPostCommentPushable(SettingsNotificationPushActivity.isCommentParticipatedPushChecked(activity));
        cafeUserSettings.setJoinPostCommentNotifiable(SettingsNotificationPushActivity.isCommentParticipatedNoticeChecked(activity));
        cafeUserSettings.setAndroidJoinPostCommentSoundable(SettingsNotificationPushActivity.isCommentParticipatedSoundChecked(activity));
        // The login token goes in the request's name field.
        cafeUserSettings.setName(LoginManager.getToken());

        UserSettingsApi api = new UserSettingsApiImpl();
        activity.myInfo = api.getConfiguration(cafeUserSettings);
        // A null response counts as failure.
        return activity.myInfo != null;
    }

    @Override
    public final void onSucceeded() {
        // The returned info is persisted, not the checkbox values, so the values the server sends
        // back are the ones stored.
        PollingSettings.saveMyInfoPushSettings(activity.myInfo);
        // Runs after the push settings are stored and before finish, while the activity is still a
        // live context.
        GcmRegistrationHelper.registerGcmIfNeeded(activity, true);
        activity.finish();
    }

    @Override
    public final void onFailed() {
        onException(new Exception(), "");
    }

    @Override
    public final void onException(Exception e, String userMessage) {
        // Unlike the load tasks, this does not finish the screen on error, so the user can adjust
        // the settings and try again.
        ErrorDisplay.showException(activity, e);
    }
}
