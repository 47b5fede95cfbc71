package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import a.a.a.g;

final class InvitationItemParser implements ElementCallback {
    final InvitationListModel model;
    final g parser;

    InvitationItemParser(InvitationListModel model, g parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        // Called once per element. Invitations are appended in arrival order, and an IOException
        // keeps the items already added.
        InvitationItemModel item = InvitationItemModel.parseFrom(parser);
        model.getItems().add(item);
    }
}
