/*
 * Element callback that reads one manager object from a shared Jackson parser and records its
 * managerType in a CafeItemModel's managers list.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.ManagerType;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

final class CafeManagerCallback implements ElementCallback {
	final CafeItemModel cafe;
	final JsonParser reader;

	CafeManagerCallback(CafeItemModel cafe, JsonParser reader) {
		super();
		this.cafe = cafe;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		// Walks the object's fields up to its closing END_OBJECT and reads past every field except
		// managerType.
		while (reader.nextToken() != JsonToken.END_OBJECT) {
			String key = reader.getCurrentName();
			reader.nextToken();
			// nested objects and arrays are skipped
			if (reader.getCurrentToken() == JsonToken.START_OBJECT) {
				reader.skipChildren();
			} else if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
				reader.skipChildren();
			} else if (key.equals("managerType")) {
				// valueOf throws IllegalArgumentException when the text names no ManagerType
				// constant.
				cafe.getManagers().add(ManagerType.valueOf(reader.getText()));
			}

		}
	}

}
