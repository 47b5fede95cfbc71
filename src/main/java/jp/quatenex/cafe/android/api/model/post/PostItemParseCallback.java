/*
 * Element callback used while streaming a post list: each time onElement runs, it parses one post
 * item from the shared JsonParser and appends it to the given list model's items, which getItems
 * returns directly.
 */
package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class PostItemParseCallback implements ElementCallback {
    final PostListModel list;

    final JsonParser parser;

    PostItemParseCallback(PostListModel list, JsonParser parser) {
        this.list = list;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException {
        list.getItems().add(PostItemModel.parseFromReader(parser));
    }
}
