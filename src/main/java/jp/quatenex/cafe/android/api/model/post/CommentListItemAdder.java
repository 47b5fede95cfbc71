package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

/**
 * Each onElement call reads one CommentItemModel and appends it, so comments keep stream order.
 */
final class CommentListItemAdder implements ElementCallback {
    final CommentListModel commentList;
    final a.a.a.g reader;

    CommentListItemAdder(CommentListModel commentList, a.a.a.g reader) {
        this.commentList = commentList;
        this.reader = reader;
    }

    @Override
    public void onElement() throws IOException {
        commentList.getComments().add(CommentItemModel.fromJsonStream(reader));
    }
}
