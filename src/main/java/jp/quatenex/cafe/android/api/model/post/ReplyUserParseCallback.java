/*
 * Element callback used while streaming a reply's linkableUsers array. Each onElement parses one
 * user from the shared parser and appends it to the reply's live list returned by
 * getLinkableUsers.
 */
package jp.quatenex.cafe.android.api.model.post;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.user.UserModel;

import org.codehaus.jackson.JsonParser;

final class ReplyUserParseCallback implements ElementCallback {
    final ReplyItemModel reply;

    final JsonParser parser;

    ReplyUserParseCallback(ReplyItemModel reply, JsonParser parser) {
        this.reply = reply;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException {
        reply.getLinkableUsers().add(UserModel.fromParser(parser));
    }
}
