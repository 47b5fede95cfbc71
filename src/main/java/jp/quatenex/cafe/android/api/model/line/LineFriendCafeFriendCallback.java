/*
 * Per-element callback used for the joinedLineUser array in LineFriendCafeModel.parse. Each call
 * reads one LineFriendModel from the shared parser and appends it to that cafe model's friends
 * list.
 */
package jp.quatenex.cafe.android.api.model.line;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class LineFriendCafeFriendCallback
    implements ElementCallback
{

    final LineFriendCafeModel model;
    final JsonParser parser;

    LineFriendCafeFriendCallback(LineFriendCafeModel model, JsonParser parser)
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
