/*
 * Background refresh of the signed-in user's profile for the main container screen.
 * executeExceptionSafely fetches the profile with the current token into loadedInfo. onResult acts
 * only while the user is still logged in and a profile came back: it reloads the thumbnail if the
 * image changed and replaces the activity's myInfo. It then persists the profile and its push
 * settings, registers for GCM if needed, copies the square languages while the preference flag
 * asks for it, and announces the user-mode change.
 */
package jp.quatenex.cafe.android.activity;

import jp.quatenex.android.common.async.ResultCallback;
import jp.quatenex.cafe.android.api.user.UserApiClient;
import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.helper.ModeNotifier;
import jp.quatenex.cafe.android.util.GcmRegistrationHelper;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.PollingSettings;

final class MainContainerLoginCallback implements ResultCallback {
	MyInfoModel loadedInfo;
	final MainContainerActivity activity;

	MainContainerLoginCallback(MainContainerActivity activity) {

		this.activity = activity;
	}

	@Override
	public final boolean executeExceptionSafely() {
		// Returns true even when the fetch yields null, so onResult must check loadedInfo itself,
		// as it does.
		loadedInfo = new UserApiClient().getMyInfo(LoginManager.getToken());
		return true;
	}

	@Override
	public final void onResult(boolean succeeded, Exception exception) {

			if (LoginManager.isLoggedIn() && loadedInfo != null) {
				
				// Reload the user thumbnail when the profile image has changed
				if (!MainContainerActivity.normalizeImageUrl(activity.myInfo
						.getProfileImage()).equals(MainContainerActivity.normalizeImageUrl(loadedInfo.getProfileImage())))
				{
					activity.imageLoader.load(ImageUrls.sizedUrl(ThumbnailSize._73x73, loadedInfo), activity.userPictureView);
					
				}

				// The old mode is read before myInfo is replaced, so notifyModeChanged below can
				// compare the old mode with the new one.
				LoginState originalLoginState = activity.myInfo.getAppUserModeType();
				// myInfo is swapped before the saves and registration below, so anything reading
				// the activity from here on sees the new profile.
				activity.myInfo = loadedInfo;

				UserPreferences.saveMyInfo(activity, loadedInfo);
				PollingSettings.saveMyInfoPushSettings(loadedInfo);
				GcmRegistrationHelper.registerGcmIfNeeded(activity, false);

				// Take the square languages from the server's user info while the flag asks for it
				if (UserPreferences.shouldModifySquareLanguageByServer()) {
					CafeLanguageListModel languageList = new CafeLanguageListModel();
					// The primary language goes first and the secondary ones follow; an UNDEFINE
					// primary is left out.
					if (loadedInfo.getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
						languageList.getLanguages().add(loadedInfo.getPrimaryLanguage());
					}
					if (!loadedInfo.getSecondlyLanguages().isEmpty()) {
						languageList.getLanguages().addAll(loadedInfo.getSecondlyLanguages());
					}

					// Only a non-empty list clears the flag, so a user with no languages set is
					// tried again on the next refresh.
					if (!languageList.isEmpty2()) {
						UserPreferences.saveLanguages(activity, languageList);
						UserPreferences.setShouldModifySquareLanguageByServer(false);
					}
				}

				ModeNotifier.getInstance().notifyModeChanged(loadedInfo.getAppUserModeType(), originalLoginState);
			}
	}
}
