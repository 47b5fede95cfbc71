/*
 * Saves the user's profile for UserInfoActivity. In the background it builds a CafeUserSettings
 * from the activity's userModel and sends it through UserSettingsApi.getMyInfo. On success it
 * reloads the 160x160 profile image from the returned info and stores that info in
 * UserPreferences. onSucceeded calls onComplete whether or not usable info came back, so the
 * writingProfile flag is cleared and the dialog is dismissed in both cases.
 */
package jp.quatenex.cafe.android.activity.user;

import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.user.UserSettingsApi;
import jp.quatenex.cafe.android.api.user.UserSettingsApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

final class ProfileUpdateTask extends AbstractTask {
    private final UserInfoActivity owner;

    // executor data
    MyInfoModel info;
    UserSettingsApi api;

    ProfileUpdateTask(UserInfoActivity owner) {
        super();
        this.owner = owner;

    }

    @Override
    public final boolean executeExceptionSafely() {
        api = new UserSettingsApiImpl();
        CafeUserSettings settings = new CafeUserSettings();
        settings.setName(owner.userModel.getUserHash());
        settings.setDescription(owner.userModel.getDescription());
        // An oid takes precedence: the profile image URL is sent as the thumbnail only when oid is
        // empty, so the settings carry exactly one of the two.
        if (CafeTextUtils.isEmpty(owner.userModel.getOid())) {
            settings.setThumbnailUrl(owner.userModel.getProfileImage());
        } else {
            settings.setOid(owner.userModel.getOid());
        }
        info = api.getMyInfo(settings);
        return true;
    }

    @Override
    public final void onSucceeded() {
        // When info is null or empty, the image reload and the preference save are skipped.
        if (info != null && !info.isEmpty2()) {
            owner.profileSettings.loadWithListener(ImageUrls.sizedUrl(ThumbnailSize._160x160, info), owner.profileImage,
                    owner.profileImageLoader);
            UserPreferences.saveMyInfo(owner, info);
        }
        onComplete();
    }

    @Override
    public final void onComplete() {
        owner.writingProfile = false;
        owner.dismissDialog();
    }

}
