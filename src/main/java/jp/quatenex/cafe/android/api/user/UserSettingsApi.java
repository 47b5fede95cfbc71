/*
 * Declares the user-settings calls on the server: user search and suggested-user lists,
 * push-setting lookup and removal, note configuration, the user's description, language, push
 * configuration and app mode, and the blacklist.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.model.user.BlacklistUserListModel;
import jp.quatenex.cafe.android.api.model.user.CafeUserSettings;
import jp.quatenex.cafe.android.api.model.user.DevicePushInfo;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.api.model.user.NoteConfigurationModel;
import jp.quatenex.cafe.android.api.model.user.PushSettingModel;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.SuggestUserListModel;
import jp.quatenex.cafe.android.enums.LoginState;

/**
 * @description User's settings API definition
 */
public abstract interface UserSettingsApi
{
	public abstract SearchListModel searchUsers(String query, long cafeId, long cursor);

	/**
	 * UserSettingsApiImpl names the four numbers cafeId, parentId, postId and parentCommentId; it
	 * sends the second in the path and the last two as optional query values.
	 */
	public abstract SuggestUserListModel getSuggestUsersByKeyword(String keyword, long cafeId, long postId, long articleId, long upperId);

	public abstract SuggestUserListModel getSuggestUsers(long cafeId, long postId, long articleId, long upperId);

	/**
	 * Each of the three remove methods returns the boolean that the server reply parses to.
	 */
	public abstract boolean removePushSettingByHash(DevicePushInfo pushInfo);

	public abstract boolean removeCafePushSetting(DevicePushInfo pushInfo);

	public abstract boolean removeDeviceTokenSetting(DevicePushInfo pushInfo);

	public abstract PushSettingModel getPushSetting(DevicePushInfo pushInfo);

	public abstract NoteConfigurationModel getNoteConfiguration(String hash);

	public abstract boolean updateNoteConfiguration(CafeUserSettings settings);

	/**
	 * UserSettingsApiImpl implements this method, getLanguage and getMyInfo by sending part of the
	 * settings through putJson and parsing the reply into a MyInfoModel.
	 */
	public abstract MyInfoModel getConfiguration(CafeUserSettings settings);

	public abstract MyInfoModel getLanguage(CafeUserSettings settings);

	public abstract MyInfoModel getMyInfo(CafeUserSettings settings);

	public abstract MyInfoModel setAppMode(String userHash, LoginState mode);

	public abstract boolean removeFromBlacklist(String userHash);

	public abstract boolean isBlacklisted(String userHash);

	public abstract BlacklistUserListModel getBlacklist(long cafeId);
}
