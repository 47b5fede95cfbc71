/*
 * Collects streamed suggested-user JSON into a SuggestUserListModel: each onElement call builds
 * one SuggestUserModel with fromParser at the parser's current position and adds it to the model's
 * items.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class SuggestUserItemParser implements ElementCallback {
    final SuggestUserListModel model;
    final JsonParser parser;

    SuggestUserItemParser(SuggestUserListModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        SuggestUserModel item = SuggestUserModel.fromParser(parser);
        model.getItems().add(item);
    }
}
