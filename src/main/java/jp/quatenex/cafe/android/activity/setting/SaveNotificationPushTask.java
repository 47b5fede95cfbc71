package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorHandler2;
import jp.quatenex.cafe.android.util.GcmRegistrationHelper;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.PollingSettings;

/**
 * Background task that sends the notification push settings chosen on the activity. On success it
 * stores the returned user info and closes the screen.
 */
final class SaveNotificationPushTask implements TaskListener {
    final SettingsNotificationPushActivity activity;

    private SaveNotificationPushTask(SettingsNotificationPushActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused. It only selects this package-visible constructor over the
     * private one.
     */
    SaveNotificationPushTask(SettingsNotificationPushActivity activity, byte b) {
        this(activity);
    }
    @Override
    public final boolean executeExceptionSafely() {
        // There are four categories: like, comment, summon and joined-post comment. Each carries
        // three flags (pushable, notifiable, soundable), and all twelve are read from the activity
        // when the task runs.
        CafeUserSettings cafeUserSettings = new CafeUserSettings();
        cafeUserSettings.setAndroidLikePushable(SettingsNotificationPushActivity.getAndroidLikePushable(activity));
        cafeUserSettings.setLikeNotifiable(SettingsNotificationPushActivity.getLikeNotifiable(activity));
        cafeUserSettings.setAndroidLikeSoundable(SettingsNotificationPushActivity.getAndroidLikeSoundable(activity));
        cafeUserSettings.setAndroidCommentPushable(SettingsNotificationPushActivity.getAndroidCommentPushable(activity));
        cafeUserSettings.setCommentNotifiable(SettingsNotificationPushActivity.getCommentNotifiable(activity));
        cafeUserSettings.setAndroidCommentSoundable(SettingsNotificationPushActivity.getAndroidCommentSoundable(activity));
        cafeUserSettings.setAndroidSummonPushable(SettingsNotificationPushActivity.getAndroidSummonPushable(activity));
        cafeUserSettings.setSummonNotifiable(SettingsNotificationPushActivity.getSummonNotifiable(activity));
        cafeUserSettings.setAndroidSummonSoundable(SettingsNotificationPushActivity.getAndroidSummonSoundable(activity));
        cafeUserSettings.setAndroidJoinPostCommentPushable(SettingsNotificationPushActivity.getAndroidJoinPostCommentPushable(activity));
        cafeUserSettings.setJoinPostCommentNotifiable(SettingsNotificationPushActivity.getJoinPostCommentNotifiable(activity));
        cafeUserSettings.setAndroidJoinPostCommentSoundable(SettingsNotificationPushActivity.getAndroidJoinPostCommentSoundable(activity));
        // The name field carries the login token in this request.
        cafeUserSettings.setName(LoginManager.getToken());

        UserSettingsApi api = new UserSettingsApiImpl();
        // The result is kept on the activity so onSucceeded can persist it. A null result reports
        // failure.
        activity.myInfo = api.getConfiguration(cafeUserSettings);
        return activity.myInfo != null;
    }

    @Override
    public final void onSucceeded() {
        // The server's copy is persisted before GCM registration is rechecked and the screen
        // closes.
        PollingSettings.saveMyInfoPushSettings(activity.myInfo);
        GcmRegistrationHelper.registerGcmIfNeeded(activity, true);
        activity.finish();
    }

    @Override
    public final void onFailed() {
        // A failure is routed through the same error display as an exception, using a blank
        // Exception.
        onException(new Exception(), "");
    }

    @Override
    public final void onException(Exception e, String userMessage) {
        ErrorHandler2.showException(activity, e);
    }
}
