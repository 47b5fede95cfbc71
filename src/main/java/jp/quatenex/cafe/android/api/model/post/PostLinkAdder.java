/*
 * Parsing callback that reads one LinkModel from a shared Jackson parser and appends it to a
 * post's links.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class PostLinkAdder implements ElementCallback {
    final PostItemModel postItem;
    final JsonParser reader;

    PostLinkAdder(PostItemModel postItem, JsonParser reader) {
        this.postItem = postItem;
        this.reader = reader;
    }

    /**
     * Each call consumes one link from the caller's parser and adds it to the end of getLinks().
     */
    @Override
    public void onElement() throws IOException {
        postItem.getLinks().add(LinkModel.parseFrom(reader));
    }
}
