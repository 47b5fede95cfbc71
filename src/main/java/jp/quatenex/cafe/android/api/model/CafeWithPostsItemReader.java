/*
 * Per-element callback for a streamed JSON array: each call parses one CafeWithPostsModel from the
 * shared parser and appends it to the owning list.
 */
package jp.quatenex.cafe.android.api.model;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class CafeWithPostsItemReader implements ElementCallback {
	final CafeWithPostsList parent;
	final JsonParser parser;

	CafeWithPostsItemReader(CafeWithPostsList p, JsonParser pa) {
		parent = p;
		parser = pa;
	}

	@Override
	public final void onElement() throws IOException {
		parent.addPost(CafeWithPostsModel.parseFrom(parser));
	}
}
