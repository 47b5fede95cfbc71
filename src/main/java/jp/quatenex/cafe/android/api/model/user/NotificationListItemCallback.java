/*
 * Element callback that parses one NotificationItemModel from the parser it shares with its caller
 * each time onElement fires, and appends it to the bound list's items in the order the elements
 * arrive.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import jp.quatenex.cafe.android.api.http.ElementCallback;

final class NotificationListItemCallback implements ElementCallback {
    final NotificationListModel list;
    final JsonParser parser;
    NotificationListItemCallback(NotificationListModel list, JsonParser parser) {
        this.list = list;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException {
        NotificationItemModel c = NotificationItemModel.fromJson(parser);
        list.getItems().add(c);
    }
}
