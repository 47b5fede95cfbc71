package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import a.a.a.g;

/**
 * Each array element is a language code, mapped by CafeLanguageType.fromCode and appended to the
 * secondary languages.
 */
final class CafeLanguageCallback implements ElementCallback {
	final CafeItemModel cafe;
	final g reader;

	CafeLanguageCallback(CafeItemModel cafe, g reader) {
		super();
		this.cafe = cafe;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.cafe.getSecondlyLanguages().add(CafeLanguageType.fromCode(reader.f()));

	}

}
