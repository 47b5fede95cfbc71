/*
 * Per-element callback used for the items array in LineFriendCafeListModel.parse. Each call reads
 * one LineFriendCafeModel from the shared parser and appends it to the list model's cafes.
 */
package jp.quatenex.cafe.android.api.model.line;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class LineFriendCafeListCallback
    implements ElementCallback
{

    final LineFriendCafeListModel model;
    final JsonParser parser;

    LineFriendCafeListCallback(LineFriendCafeListModel model, JsonParser parser)
    {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public final void onElement()
        throws IOException
    {
    	model.getCafes().add(LineFriendCafeModel.fromJson(parser));
    }
}
