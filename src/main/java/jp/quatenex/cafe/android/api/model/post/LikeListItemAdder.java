/*
 * Parsing callback that reads one LikeItemModel from a shared Jackson parser and appends it to a
 * LikeListModel's items.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class LikeListItemAdder implements ElementCallback {
    final LikeListModel likeList;
    final JsonParser reader;

    LikeListItemAdder(LikeListModel likeList, JsonParser reader) {
        this.likeList = likeList;
        this.reader = reader;
    }

    /**
     * Each call adds one item at the end of getItems(), in call order.
     */
    @Override
    public void onElement() throws IOException {
        likeList.getItems().add(LikeItemModel.fromJsonStream(reader));
    }
}
