package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import a.a.a.g;

final class SuggestUserItemParser implements ElementCallback {
    final SuggestUserListModel model;
    final g parser;

    SuggestUserItemParser(SuggestUserListModel model, g parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        // Called once per element. Suggestions are appended in server order, and an IOException
        // keeps the items already added.
        SuggestUserModel item = SuggestUserModel.fromJson(parser);
        model.getItems().add(item);
    }
}
