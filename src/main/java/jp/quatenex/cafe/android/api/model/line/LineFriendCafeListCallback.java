package jp.quatenex.cafe.android.api.model.line;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class LineFriendCafeListCallback
    implements ElementCallback
{

    final LineFriendCafeListModel model;
    final a.a.a.g parser;

    LineFriendCafeListCallback(LineFriendCafeListModel model, a.a.a.g parser)
    {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public final void onElement()
        throws IOException
    {
    	// Parses one array element with the shared parser and adds it to the end of getCafes().
    	model.getCafes().add(LineFriendCafeModel.fromJson(parser));
    }
}
