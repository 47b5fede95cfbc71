/*
 * Parsing callback that reads one UserModel from a shared Jackson parser and appends it to a
 * post's linkable users.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.user.UserModel;

final class PostCheckedUserAdder implements ElementCallback {
    final PostItemModel postItem;
    final JsonParser reader;

    PostCheckedUserAdder(PostItemModel postItem, JsonParser reader) {
        this.postItem = postItem;
        this.reader = reader;
    }

    /**
     * Each call consumes one user from the caller's parser and adds it to the end of
     * getLinkableUsers().
     */
    @Override
    public void onElement() throws IOException {
        postItem.getLinkableUsers().add(UserModel.fromParser(reader));
    }
}
