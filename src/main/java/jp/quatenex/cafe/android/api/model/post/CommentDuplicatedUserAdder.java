/*
 * Parsing callback that reads one DuplicatedUserModel from a shared Jackson parser and appends it
 * to a comment's duplicated-user list.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class CommentDuplicatedUserAdder implements ElementCallback {
    final CommentItemModel commentItem;
    final JsonParser reader;

    CommentDuplicatedUserAdder(CommentItemModel commentItem, JsonParser reader) {
        this.commentItem = commentItem;
        this.reader = reader;
    }

    /**
     * The parser object is the caller's own, so whatever fromJsonStream consumes also advances the
     * caller's read position.
     */
    @Override
    public void onElement() throws IOException {
        commentItem.getDuplicatedUsers().add(DuplicatedUserModel.fromJsonStream(reader));
    }
}
