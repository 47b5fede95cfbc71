/*
 * Collects streamed invitation JSON into an InvitationListModel: each onElement call builds one
 * InvitationItemModel with parseFrom at the parser's current position and adds it to the model's
 * items.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class InvitationItemParser implements ElementCallback {
    final InvitationListModel model;
    final JsonParser parser;

    InvitationItemParser(InvitationListModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        InvitationItemModel item = InvitationItemModel.parseFrom(parser);
        model.getItems().add(item);
    }
}
