/*
 * Element callback that parses one NoteItemModel from the parser it was built with each time
 * onElement fires, and appends it to the bound list's items in the order the elements arrive.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import jp.quatenex.cafe.android.api.http.ElementCallback;

final class NoteListItemCallback implements ElementCallback {
    final NoteListModel list;
    final JsonParser parser;
    NoteListItemCallback(NoteListModel list, JsonParser parser) {
        this.list = list;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException {
        NoteItemModel c = NoteItemModel.fromJson(parser);
        list.getItems().add(c);
    }
}
