/*
 * Runs once for each element of a boards array: it reads one BoardModel from the shared parser and
 * appends it through owner.getBoards().add.
 */
package jp.quatenex.cafe.android.api.model.board;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

final class BoardItemReader implements ElementCallback {

	final BoardsModel owner;
	final JsonParser reader;

	BoardItemReader(BoardsModel boardsModel, JsonParser reader) {
		this.owner = boardsModel;
		this.reader = reader;
	}

	@Override
    public final void onElement() throws IOException {
		owner.getBoards().add(BoardModel.fromJson(reader));
	}
}
