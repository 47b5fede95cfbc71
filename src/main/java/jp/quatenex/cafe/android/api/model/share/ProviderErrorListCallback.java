/*
 * Reads one provider error from the parser that SnsProviderErrorListModel.parse is walking and
 * appends it to that model's items, once for each onElement call.
 */
package jp.quatenex.cafe.android.api.model.share;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import jp.quatenex.cafe.android.api.http.ElementCallback;

final class ProviderErrorListCallback implements ElementCallback {
	final SnsProviderErrorListModel owner;
	final JsonParser parser;

	ProviderErrorListCallback(SnsProviderErrorListModel owner, JsonParser parser) {
		this.owner = owner;
		this.parser = parser;
	}

	@Override
	public final void onElement() throws IOException {
			owner.getItems().add(SnsProviderErrorModel.fromParser(parser));
	}
}
