/*
 * Path parameters for listing social connections; the path it supplies is empty.
 */
package jp.quatenex.cafe.android.api.sns;

import jp.quatenex.cafe.android.api.http.PathParams;

final class ConnectQuery implements PathParams {

	final SnsApi api;

	ConnectQuery(SnsApi api) {
		this.api = api;
	}

	@Override
	public final String getPath() {
		return "";
	}
}
