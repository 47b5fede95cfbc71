/*
 * Parsing callback that reads one DuplicatedUserModel from a shared Jackson parser and appends it
 * to a post's duplicated users.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class PostDuplicatedUserAdder implements ElementCallback {
    final PostItemModel postItem;
    final JsonParser reader;

    PostDuplicatedUserAdder(PostItemModel postItem, JsonParser reader) {
        this.postItem = postItem;
        this.reader = reader;
    }

    /**
     * Each call adds exactly one entry at the end of getDuplicatedUsers(), in call order.
     */
    @Override
    public void onElement() throws IOException {
        postItem.getDuplicatedUsers().add(DuplicatedUserModel.fromJsonStream(reader));
    }
}
