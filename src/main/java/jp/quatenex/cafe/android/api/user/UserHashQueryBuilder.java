/*
 * Formats the nickname fetch query from the user hash: "ab" yields "?userHash=ab", with the hash
 * inserted exactly as given.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.http.PathParams;

final class UserHashQueryBuilder implements PathParams {
	final NickNameApiImpl owner;
	final String userHash;

	UserHashQueryBuilder(NickNameApiImpl apiImpl, String userHash) {
		owner = apiImpl;
		this.userHash = userHash;
	}

	@Override
	public final String getPath() {
		return String.format("?userHash=%s", userHash);
	}
}
