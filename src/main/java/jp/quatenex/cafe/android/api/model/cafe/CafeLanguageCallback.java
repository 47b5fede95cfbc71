/*
 * Element callback that reads the current token's text as a language code, converts it with
 * CafeLanguageType.fromCode and appends the result to the cafe's secondly-languages list.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import org.codehaus.jackson.JsonParser;

final class CafeLanguageCallback implements ElementCallback {
	final CafeItemModel cafe;
	final JsonParser reader;

	CafeLanguageCallback(CafeItemModel cafe, JsonParser reader) {
		super();
		this.cafe = cafe;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.cafe.getSecondlyLanguages().add(CafeLanguageType.fromCode(reader.getText()));

	}

}
