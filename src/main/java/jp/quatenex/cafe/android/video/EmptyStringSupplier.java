/*
 * Supplies an empty path suffix, so a request built with it goes to the client's base path
 * unchanged.
 */
package jp.quatenex.cafe.android.video;

import jp.quatenex.cafe.android.api.http.PathParams;

final class EmptyStringSupplier implements PathParams {
	final VideoApiImpl owner;

	EmptyStringSupplier(VideoApiImpl videoApiImpl) {
		super();
		owner = videoApiImpl;
	}

	@Override
	public String getPath() {
		return "";
	}
}
