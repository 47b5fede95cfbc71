package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

/**
 * Appends one ReplyItemModel to the comment's replies per onElement call, keeping stream order.
 */
final class CommentReplyAdder implements ElementCallback {
    final CommentItemModel commentItem;
    final a.a.a.g reader;

    CommentReplyAdder(CommentItemModel commentItem, a.a.a.g reader) {
        this.commentItem = commentItem;
        this.reader = reader;
    }

    @Override
    public void onElement() throws IOException {
        commentItem.getReplies().add(ReplyItemModel.read(reader));
    }
}
