/*
 * Parsing callback that reads one DuplicatedUserModel from a shared Jackson parser and appends it
 * to a reply's duplicated users.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class ReplyItemDuplicatedUserAdder implements ElementCallback {
    final ReplyItemModel replyItem;
    final JsonParser reader;

    ReplyItemDuplicatedUserAdder(ReplyItemModel replyItem, JsonParser reader) {
        this.replyItem = replyItem;
        this.reader = reader;
    }

    /**
     * Each call adds exactly one entry at the end of getDuplicatedUsers(), in call order.
     */
    @Override
    public void onElement() throws IOException {
        replyItem.getDuplicatedUsers().add(DuplicatedUserModel.fromJsonStream(reader));
    }
}
