package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import a.a.a.g;

/**
 * Runs once per array element and appends one RepresentCafeModel, read from the shared reader, so
 * items keep the array's order.
 */
final class RepresentCafeListItemCallback implements ElementCallback {
	final RepresentCafeListModel representCafeListModel;
	final g reader;

	RepresentCafeListItemCallback(RepresentCafeListModel list, g reader) {
		super();
		this.representCafeListModel = list;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.representCafeListModel.getItems().add(RepresentCafeModel.fromJsonReader(reader));
	}

}
