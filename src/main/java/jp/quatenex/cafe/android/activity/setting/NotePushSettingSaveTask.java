/*
 * Saves the note push switches shown on the settings screen and then refreshes the push settings
 * kept on the device. executeExceptionSafely reads each checkbox through static helpers on the
 * activity into a CafeUserSettings, sends it, and then fetches the user's info; only a non-null
 * info counts as success. onSucceeded stores the push settings from that info, runs the push
 * registration helper and closes the screen, while failures show an error and leave the screen
 * open.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.util.GcmRegistrationHelper;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.PollingSettings;

final class NotePushSettingSaveTask implements TaskListener
{
    final SettingsNotePushActivity activity;
    /**
     * User info fetched after the update; it is set in executeExceptionSafely and consumed in
     * onSucceeded.
     */
    private MyInfoModel myInfo;

    private NotePushSettingSaveTask(SettingsNotePushActivity activity)
    {
        this.activity = activity;
    }

    NotePushSettingSaveTask(SettingsNotePushActivity activity, byte ignored)
    {
        this(activity);
    }

    @Override
    public final boolean executeExceptionSafely()
    {
        // Four notification kinds (join response, join request, invitation and manager authority
        // change) each get three flags: push, notice and sound.
        CafeUserSettings settings = new CafeUserSettings();

        settings.setAndroidNoteCafeJoinResponsePushable(SettingsNotePushActivity.isJoinResponsePushChecked(activity));
        settings.setNoteCafeJoinResponseNotifiable(SettingsNotePushActivity.isJoinResponseNoticeChecked(activity));
        settings.setAndroidNoteCafeJoinResponseSoundable(SettingsNotePushActivity.isJoinResponseSoundChecked(activity));

        settings.setAndroidNoteCafeJoinRequestPushable(SettingsNotePushActivity.isJoinRequestPushChecked(activity));
        settings.setNoteCafeJoinRequestNotifiable(SettingsNotePushActivity.isJoinRequestNoticeChecked(activity));
        settings.setAndroidNoteCafeJoinRequestSoundable(SettingsNotePushActivity.isJoinRequestSoundChecked(activity));

        settings.setAndroidNoteInvitationPushable(SettingsNotePushActivity.isInvitePushChecked(activity));
        settings.setNoteInvitationNotifiable(SettingsNotePushActivity.isInviteNoticeChecked(activity));
        settings.setAndroidNoteInvitationSoundable(SettingsNotePushActivity.isInviteSoundChecked(activity));
        settings.setAndroidNoteCafeManagerAuthChangePushable(SettingsNotePushActivity.isAuthChangePushChecked(activity));
        settings.setNoteCafeManagerAuthChangeNotifiable(SettingsNotePushActivity.isAuthChangeNoticeChecked(activity));
        settings.setAndroidNoteCafeManagerAuthChangeSoundable(SettingsNotePushActivity.isAuthChangeSoundChecked(activity));

        // The login token is sent in the settings' name field.
        settings.setName(LoginManager.getToken());
        (new UserSettingsApiImpl()).updateNoteConfiguration(settings);
        // The info is read again after the update, so the push settings saved in onSucceeded come
        // from this response rather than from the checkboxes.
        myInfo = (new UserApiClient()).getMyInfo(LoginManager.getToken());
        return myInfo != null;
    }

    @Override
    public final void onSucceeded()
    {
        PollingSettings.saveMyInfoPushSettings(myInfo);
        GcmRegistrationHelper.registerGcmIfNeeded(activity, true);
        activity.finish();
    }

    @Override
    public final void onFailed()
    {
        // A null info is routed through onException with an empty exception, so both failure paths
        // use the same error display.
        this.onException(new Exception(), "");
    }

    @Override
    public final void onException(Exception ee, String message)
    {
        ErrorDisplay.showException(activity, ee);
    }
}
