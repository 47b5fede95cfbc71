/*
 * Parsing callback that reads one ReplyItemModel from a shared Jackson parser and appends it to a
 * ReplyListModel's items.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class ReplyListItemAdder implements ElementCallback {
    final ReplyListModel replyList;
    final JsonParser reader;

    ReplyListItemAdder(ReplyListModel replyList, JsonParser reader) {
        this.replyList = replyList;
        this.reader = reader;
    }

    /**
     * Each call adds one reply at the end of getItems(), in call order.
     */
    @Override
    public void onElement() throws IOException {
        replyList.getItems().add(ReplyItemModel.read(reader));
    }
}
