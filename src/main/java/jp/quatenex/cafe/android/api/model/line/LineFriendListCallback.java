package jp.quatenex.cafe.android.api.model.line;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class LineFriendListCallback
    implements ElementCallback
{

    final LineFriendListModel model;
    final a.a.a.g parser;

    LineFriendListCallback(LineFriendListModel model, a.a.a.g parser)
    {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException
    {
    	// Parses one "items" element with the shared parser and adds it to the end of
    	// getFriends().
    	model.getFriends().add(LineFriendModel.fromJson(parser));
    }
}
