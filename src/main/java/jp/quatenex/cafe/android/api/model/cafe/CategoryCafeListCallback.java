/*
 * Each onElement call builds one CategoryCafeListModel from the shared parser's current position
 * and appends it to the model's item list, so the parser must sit on an element when it is called.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class CategoryCafeListCallback implements ElementCallback
{
	final CategoryListWithCafesModel model;

	final JsonParser parser;

	CategoryCafeListCallback(CategoryListWithCafesModel model, JsonParser parser)
    {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public final void onElement() throws IOException
    {
    	model.getItems().add(CategoryCafeListModel.fromParser(parser));
    }
}
