/*
 * Collects streamed blacklist-user JSON into a BlacklistUserListModel: each onElement call builds
 * one BlacklistUserModel with parseFrom at the parser's current position and adds it to the
 * model's items.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class BlacklistUserItemParser implements ElementCallback {
    final BlacklistUserListModel model;
    final JsonParser parser;

    BlacklistUserItemParser(BlacklistUserListModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        BlacklistUserModel item = BlacklistUserModel.parseFrom(parser);
        model.getItems().add(item);
    }
}
