/*
 * Builds a settings request from the activity's myInfo, sends it through the user-settings API in
 * the background, and stores the returned info back on the activity. On success it saves that info
 * to preferences when usable, then closes the screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.cafe.android.util.CafeTextUtils;

final class ProfileSaveTask extends AbstractTask {
    final SettingsProfileActivity activity;
    UserSettingsApi api;

    private ProfileSaveTask(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * The only constructor callable from outside the class; it does not read the byte argument.
     */
    ProfileSaveTask(SettingsProfileActivity activity, byte b) {
        this(activity);
    }
    @Override
    public final boolean executeExceptionSafely() {
        api = new UserSettingsApiImpl();

        CafeUserSettings cafeUserSettings = new CafeUserSettings();
        // The request's name field is filled from the user hash.
        cafeUserSettings.setName(activity.myInfo.getUserHash());
        cafeUserSettings.setDescription(activity.myInfo.getDescription());
        // Sends either the OID or, when the OID is empty, the profile image URL, never both. After
        // a delete both are "", so the empty URL is sent.
        if (CafeTextUtils.isEmpty(activity.myInfo.getOid())) {
            cafeUserSettings.setThumbnailUrl(activity.myInfo.getProfileImage());
        }
        else {
            cafeUserSettings.setOid(activity.myInfo.getOid());
        }
        activity.myInfo = api.getMyInfo(cafeUserSettings);
        // Always true, so a null response still reaches onSucceeded, where the guard skips saving
        // it.
        return true;
    }

    @Override
    public final void onSucceeded() {
        if (activity.myInfo != null && !activity.myInfo.isEmpty2()) {
            UserPreferences.saveMyInfo(activity, activity.myInfo);
        }
        // The screen closes whether or not the info was saved.
        activity.finish();
    }
}
