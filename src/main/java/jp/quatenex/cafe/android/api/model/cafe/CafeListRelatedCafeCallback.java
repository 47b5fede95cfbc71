/*
 * Element callback that parses one cafe per call with CafeItemModel.fromParser and appends it to a
 * CafeListModel's relatedCafes list rather than its items.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import org.codehaus.jackson.JsonParser;

final class CafeListRelatedCafeCallback implements ElementCallback {
	final CafeListModel list;
	final JsonParser reader;

	CafeListRelatedCafeCallback(CafeListModel list, JsonParser reader) {
		super();
		this.list = list;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.list.getRelatedCafes().add(CafeItemModel.fromParser(reader));

	}

}
