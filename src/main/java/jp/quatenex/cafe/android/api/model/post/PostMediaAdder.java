/*
 * Parsing callback that reads one MediaModel from a shared Jackson parser and appends it to a
 * post's media list.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.MediaModel;

final class PostMediaAdder implements ElementCallback {
    final PostItemModel postItem;
    final JsonParser reader;

    PostMediaAdder(PostItemModel postItem, JsonParser reader) {
        this.postItem = postItem;
        this.reader = reader;
    }

    /**
     * An IOException from MediaModel.parseStream propagates, and no media is appended for that
     * call.
     */
    @Override
    public void onElement() throws IOException {
        postItem.getMedias().add(MediaModel.parseStream(reader));
    }
}
