/*
 * Parsing callback that reads one CommentItemModel from a shared Jackson parser and appends it to
 * a CommentListModel's comments.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class CommentListItemAdder implements ElementCallback {
    final CommentListModel commentList;
    final JsonParser reader;

    CommentListItemAdder(CommentListModel commentList, JsonParser reader) {
        this.commentList = commentList;
        this.reader = reader;
    }

    /**
     * Each call adds exactly one comment at the end of getComments(), so list order follows call
     * order.
     */
    @Override
    public void onElement() throws IOException {
        commentList.getComments().add(CommentItemModel.fromJsonStream(reader));
    }
}
