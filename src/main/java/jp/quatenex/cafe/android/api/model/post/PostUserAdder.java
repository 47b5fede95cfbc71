/*
 * Parsing callback that reads one UserModel from a shared Jackson parser and appends it to a
 * post's like users.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.user.UserModel;

final class PostUserAdder implements ElementCallback {
    final PostItemModel postItem;
    final JsonParser reader;

    PostUserAdder(PostItemModel postItem, JsonParser reader) {
        this.postItem = postItem;
        this.reader = reader;
    }

    /**
     * Each call adds one user at the end of getLikeUsers(), so list order follows call order.
     */
    @Override
    public void onElement() throws IOException {
        postItem.getLikeUsers().add(UserModel.fromParser(reader));
    }
}
