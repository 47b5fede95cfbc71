package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.user.UserModel;

/**
 * Each onElement call parses one user with UserModel.parse7 and appends it to getLinkableUsers.
 */
final class CommentUserAdder implements ElementCallback {
    final CommentItemModel commentItem;
    final a.a.a.g reader;

    CommentUserAdder(CommentItemModel commentItem, a.a.a.g reader) {
        this.commentItem = commentItem;
        this.reader = reader;
    }

    @Override
    public void onElement() throws IOException {
        commentItem.getLinkableUsers().add(UserModel.parse7(reader));
    }
}
