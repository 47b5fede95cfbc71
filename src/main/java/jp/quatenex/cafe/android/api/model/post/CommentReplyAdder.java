/*
 * Parsing callback that reads one ReplyItemModel from a shared Jackson parser and appends it to a
 * comment's replies.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class CommentReplyAdder implements ElementCallback {
    final CommentItemModel commentItem;
    final JsonParser reader;

    CommentReplyAdder(CommentItemModel commentItem, JsonParser reader) {
        this.commentItem = commentItem;
        this.reader = reader;
    }

    /**
     * An IOException from ReplyItemModel.read propagates unchanged, and nothing is appended for
     * that call.
     */
    @Override
    public void onElement() throws IOException {
        commentItem.getReplies().add(ReplyItemModel.read(reader));
    }
}
