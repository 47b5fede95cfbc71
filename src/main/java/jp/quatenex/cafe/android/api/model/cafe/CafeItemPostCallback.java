/*
 * Element callback that appends the text of the parser's current token, unparsed, to a
 * CafeItemModel's highlightBoardNames list, one value per call.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import org.codehaus.jackson.JsonParser;

final class CafeItemPostCallback implements ElementCallback {
	final CafeItemModel cafe;
	final JsonParser reader;

	CafeItemPostCallback(CafeItemModel cafe, JsonParser reader) {
		super();
		this.cafe = cafe;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.cafe.getHighlightBoardNames().add(reader.getText());
	}

}
