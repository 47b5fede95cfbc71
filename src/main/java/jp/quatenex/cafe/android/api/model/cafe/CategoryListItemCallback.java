/*
 * Element callback that parses one category per call with CategoryItemModel.fromParser from the
 * shared parser and appends it to a CategoryListModel's items.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import org.codehaus.jackson.JsonParser;

final class CategoryListItemCallback implements ElementCallback {
	final CategoryListModel list;
	final JsonParser reader;

	CategoryListItemCallback(CategoryListModel list, JsonParser reader) {
		super();
		this.list = list;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.list.getItems().add(CategoryItemModel.fromParser(reader));
	}

}
