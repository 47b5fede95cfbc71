/*
 * Holds the note refresh query string built by NoteApiImpl and returns it unchanged from getPath
 * as path parameters.
 */
package jp.quatenex.cafe.android.api.user;

import jp.quatenex.cafe.android.api.http.PathParams;

final class RefreshNoteListRequest implements PathParams {
	final NoteApiImpl owner;
	final String query;

	RefreshNoteListRequest(NoteApiImpl apiImpl, String query) {
		owner = apiImpl;
		this.query = query;
	}

	@Override
	public final String getPath() {
		return query;
	}
}
