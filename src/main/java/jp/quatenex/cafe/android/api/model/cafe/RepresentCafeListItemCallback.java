/*
 * Element callback that parses one representative cafe per call with RepresentCafeModel.fromParser
 * from the shared Jackson parser and appends it to a RepresentCafeListModel's items; parser errors
 * surface as IOException.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import org.codehaus.jackson.JsonParser;

final class RepresentCafeListItemCallback implements ElementCallback {
	final RepresentCafeListModel representCafeListModel;
	final JsonParser reader;

	RepresentCafeListItemCallback(RepresentCafeListModel list, JsonParser reader) {
		super();
		this.representCafeListModel = list;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.representCafeListModel.getItems().add(RepresentCafeModel.fromParser(reader));
	}

}
