/*
 * Parsing callback that reads one UserModel from a shared Jackson parser and appends it to a
 * comment's linkable users.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.user.UserModel;

final class CommentUserAdder implements ElementCallback {
    final CommentItemModel commentItem;
    final JsonParser reader;

    CommentUserAdder(CommentItemModel commentItem, JsonParser reader) {
        this.commentItem = commentItem;
        this.reader = reader;
    }

    /**
     * Appends to whatever list getLinkableUsers returns; each call reads and adds exactly one
     * user, in call order.
     */
    @Override
    public void onElement() throws IOException {
        commentItem.getLinkableUsers().add(UserModel.fromParser(reader));
    }
}
