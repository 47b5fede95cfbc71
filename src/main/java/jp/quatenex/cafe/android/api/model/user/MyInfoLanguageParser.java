/*
 * Adds one language per onElement call to the MyInfoModel's secondlyLanguages collection: the
 * parser's current text goes through CafeLanguageType.fromCode, and the parser is not advanced.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.CafeLanguageType;

import org.codehaus.jackson.JsonParser;

final class MyInfoLanguageParser implements ElementCallback {
    final MyInfoModel model;
    final JsonParser parser;

    MyInfoLanguageParser(MyInfoModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        CafeLanguageType language = CafeLanguageType.fromCode(parser.getText());
        model.getSecondlyLanguages().add(language);
    }
}
