/*
 * Collects streamed approval-user JSON into an ApprovalUserListModel: each onElement call builds
 * one ApprovalUserModel with fromJson from the parser's current position and adds it to the
 * model's items.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class ApprovalUserItemParser implements ElementCallback {
    final ApprovalUserListModel model;
    final JsonParser parser;

    ApprovalUserItemParser(ApprovalUserListModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        ApprovalUserModel item = ApprovalUserModel.fromJson(parser);
        model.getItems().add(item);
    }
}
