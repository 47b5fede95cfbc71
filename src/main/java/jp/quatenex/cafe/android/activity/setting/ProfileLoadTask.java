/*
 * Fetches the signed-in user's info in the background using the login token and stores it on the
 * activity. It then fills the name, the description and a 160x160 profile image. Any failure,
 * including a null result, shows an error and closes the screen.
 */
package jp.quatenex.cafe.android.activity.setting;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.cafe.android.api.user.UserApi;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;

final class ProfileLoadTask implements TaskListener {
    final SettingsProfileActivity activity;

    public ProfileLoadTask(SettingsProfileActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean executeExceptionSafely() {
        UserApi api = new UserApiClient();
        // Written onto the activity, so later steps such as ProfileSaveTask work from the same
        // object.
        activity.myInfo = api.getMyInfo(LoginManager.getToken());
        return activity.myInfo != null;
    }

    @Override
    public final void onSucceeded() {
        activity.userNameView.setText(activity.myInfo.getUserId());

        // An empty description leaves whatever the text view already shows.
        if (!"".equals(activity.myInfo.getDescription())) {
            activity.profileTextView.setText(activity.myInfo.getDescription());
        }

        String profileImageUrl = ImageUrls.sizedUrl(ThumbnailSize._160x160, activity.myInfo);
        // The activity's own listener is passed, so the activity learns when the image load
        // finishes.
        activity.imageLoader.loadWithListener(profileImageUrl, activity.profileImageView, activity.pictureLoadListener);
    }

    @Override
    public final void onFailed() {
        // Routed through onException with a placeholder exception, so a null result also closes
        // the screen.
        onException(new Exception(), "");
    }

    @Override
    public final void onException(Exception e, String userMessage) {
        ErrorDisplay.showException(activity, e);
        activity.finish();
    }
}
