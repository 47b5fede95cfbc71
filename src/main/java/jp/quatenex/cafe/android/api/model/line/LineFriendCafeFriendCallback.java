package jp.quatenex.cafe.android.api.model.line;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class LineFriendCafeFriendCallback
    implements ElementCallback
{

    final LineFriendCafeModel model;
    final a.a.a.g parser;

    LineFriendCafeFriendCallback(LineFriendCafeModel model, a.a.a.g parser)
    {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException
    {
    	// Parses one "joinedLineUser" element with the shared parser and adds it to the end of
    	// getFriends().
    	model.getFriends().add(LineFriendModel.fromJson(parser));
    }
}
