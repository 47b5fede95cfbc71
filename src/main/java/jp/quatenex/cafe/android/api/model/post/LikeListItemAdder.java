package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

/**
 * Appends one LikeItemModel per onElement call, in the order elements come from reader.
 */
final class LikeListItemAdder implements ElementCallback {
    final LikeListModel likeList;
    final a.a.a.g reader;

    LikeListItemAdder(LikeListModel likeList, a.a.a.g reader) {
        this.likeList = likeList;
        this.reader = reader;
    }

    @Override
    public void onElement() throws IOException {
        likeList.getItems().add(LikeItemModel.fromJsonStream(reader));
    }
}
