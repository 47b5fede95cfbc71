/*
 * Parses one friend from the parser that SnsFriendListModel.parse is walking and appends it to
 * that model's items, once for each onElement call.
 */
package jp.quatenex.cafe.android.api.model.share;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import jp.quatenex.cafe.android.api.http.ElementCallback;

final class SnsFriendListCallback implements ElementCallback {
	final SnsFriendListModel owner;
	final JsonParser parser;

	SnsFriendListCallback(SnsFriendListModel owner, JsonParser parser) {
		this.owner = owner;
		this.parser = parser;
	}

	@Override
	public final void onElement() throws IOException {
		owner.getItems().add(SnsFriendModel.fromParser(parser));
	}
}
