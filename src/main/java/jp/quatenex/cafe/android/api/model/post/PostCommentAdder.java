/*
 * Parsing callback that reads one CommentItemModel from a shared Jackson parser and appends it to
 * a post's comments.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class PostCommentAdder implements ElementCallback {
    final PostItemModel postItem;
    final JsonParser reader;

    PostCommentAdder(PostItemModel postItem, JsonParser reader) {
        this.postItem = postItem;
        this.reader = reader;
    }

    /**
     * An IOException from fromJsonStream propagates, and nothing is appended for that call.
     */
    @Override
    public void onElement() throws IOException {
        postItem.getComments().add(CommentItemModel.fromJsonStream(reader));
    }
}
