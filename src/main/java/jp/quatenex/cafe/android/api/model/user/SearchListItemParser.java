/*
 * Collects streamed user-search JSON into a SearchListModel: each onElement call builds one
 * UserUIModel with fromParser at the parser's current position and adds it to the model's items.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class SearchListItemParser implements ElementCallback {
    final SearchListModel model;
    final JsonParser parser;

    SearchListItemParser(SearchListModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        UserUIModel item = UserUIModel.fromParser(parser);
        model.getItems().add(item);
    }
}
