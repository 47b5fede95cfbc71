/*
 * Declares reading a user's nickname within a cafe and changing it from an old value to a new one.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.model.user.NickNameModel;

public abstract interface NickNameApi {
	public abstract NickNameModel fetchNickName(long cafeId, String userHash);

	public abstract NickNameModel updateNickName(long cafeId, String origin, String nickName);
}
