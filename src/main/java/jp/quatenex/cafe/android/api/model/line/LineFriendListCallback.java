/*
 * Per-element callback used for the items array in LineFriendListModel.parse. Each call reads one
 * LineFriendModel from the shared parser and appends it to the list model's friends.
 */
package jp.quatenex.cafe.android.api.model.line;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class LineFriendListCallback
    implements ElementCallback
{

    final LineFriendListModel model;
    final JsonParser parser;

    LineFriendListCallback(LineFriendListModel model, JsonParser parser)
    {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException
    {
    	model.getFriends().add(LineFriendModel.fromJson(parser));
    }
}
