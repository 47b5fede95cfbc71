package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import a.a.a.g;

/**
 * Appends each parsed post to the list. This relies on getItems() returning the list's own items.
 */
final class PostItemParseCallback implements ElementCallback {
    final PostListModel list;

    final g parser;

    PostItemParseCallback(PostListModel list, g parser) {
        this.list = list;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException {
        list.getItems().add(PostItemModel.parseFromReader(parser));
    }
}
