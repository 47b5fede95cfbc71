package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import a.a.a.g;
import jp.quatenex.cafe.android.api.http.ElementCallback;

/**
 * Runs once per array element. Each call reads one NoteItemModel from the shared parser and
 * appends it. Relies on getItems() returning the list the model holds.
 */
final class NoteListItemCallback implements ElementCallback {
    final NoteListModel list;
    final g parser;
    NoteListItemCallback(NoteListModel list, g parser) {
        this.list = list;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException {
        NoteItemModel c = NoteItemModel.fromJson(parser);
        list.getItems().add(c);
    }
}
