package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

/**
 * Each onElement call appends one DuplicatedUserModel read from reader, so the list keeps stream
 * order.
 */
final class ReplyItemDuplicatedUserAdder implements ElementCallback {
    final ReplyItemModel replyItem;
    final a.a.a.g reader;

    ReplyItemDuplicatedUserAdder(ReplyItemModel replyItem, a.a.a.g reader) {
        this.replyItem = replyItem;
        this.reader = reader;
    }

    @Override
    public void onElement() throws IOException {
        replyItem.getDuplicatedUsers().add(DuplicatedUserModel.fromJsonStream(reader));
    }
}
