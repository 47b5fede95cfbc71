package jp.quatenex.cafe.android.api.model;

import java.io.IOException;

import a.a.a.g;

import jp.quatenex.cafe.android.api.http.ElementCallback;

/**
 * Called once per element of an "items" array. Reads from the same parser the list is consuming,
 * so it must be the parser positioned at that element.
 */
final class CafeWithPostsItemReader implements ElementCallback {
	final CafeWithPostsList parent;
	final g parser;

	CafeWithPostsItemReader(CafeWithPostsList p, g pa) {
		parent = p;
		parser = pa;
	}

	@Override
	public final void onElement() throws IOException {
		parent.addPost(CafeWithPostsModel.parseFrom(parser));
	}
}
