/*
 * Parses one linked-account record from the parser that SnsInfoListModel.parse is walking and
 * appends it to that model's items, once for each onElement call.
 */
package jp.quatenex.cafe.android.api.model.share;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import jp.quatenex.cafe.android.api.http.ElementCallback;

final class SnsInfoListCallback implements ElementCallback {
	final SnsInfoListModel owner;
	final JsonParser parser;

	SnsInfoListCallback(SnsInfoListModel owner, JsonParser parser) {
		this.owner = owner;
		this.parser = parser;
	}

	@Override
	public final void onElement() throws IOException {
		owner.getItems().add(SnsInfoModel.fromParser(parser));
	}
}
