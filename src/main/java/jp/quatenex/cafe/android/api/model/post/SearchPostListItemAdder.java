/*
 * Parsing callback that reads one SearchPostItemModel from a shared Jackson parser and appends it
 * to a SearchPostListModel's items.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class SearchPostListItemAdder implements ElementCallback {
    final SearchPostListModel searchPostList;
    final JsonParser reader;

    SearchPostListItemAdder(SearchPostListModel searchPostList, JsonParser reader) {
        this.searchPostList = searchPostList;
        this.reader = reader;
    }

    /**
     * Each call adds one item at the end of getItems(), in call order.
     */
    @Override
    public void onElement() throws IOException {
        searchPostList.getItems().add(SearchPostItemModel.read(reader));
    }
}
