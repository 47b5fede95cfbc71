/*
 * Element callback that parses one activity cafe per call with ActivityCafeModel.fromJsonReader
 * from the shared parser and appends it to an ActivityCafeListModel's items; parser errors surface
 * as IOException.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import org.codehaus.jackson.JsonParser;

final class ActivityCafeListItemCallback implements ElementCallback {
	final ActivityCafeListModel activityCafeListModel;
	final JsonParser reader;

	ActivityCafeListItemCallback(ActivityCafeListModel list, JsonParser reader) {
		super();
		this.activityCafeListModel = list;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.activityCafeListModel.getItems().add(ActivityCafeModel.fromJsonReader(reader));
	}

}
