/*
 * Element callback that parses one NotificationUserItemModel from the shared parser each time
 * onElement fires, and appends it to the notification users list of the NotificationItemModel it
 * was built with, in arrival order.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import jp.quatenex.cafe.android.api.http.ElementCallback;

final class NotificationUserItemCallback implements ElementCallback {
    final NotificationItemModel item;
    final JsonParser parser;
    NotificationUserItemCallback(NotificationItemModel item, JsonParser parser) {
        this.item = item;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException {
        NotificationUserItemModel c = NotificationUserItemModel.fromJson(parser);
        item.getNotificationUsers().add(c);
    }
}
