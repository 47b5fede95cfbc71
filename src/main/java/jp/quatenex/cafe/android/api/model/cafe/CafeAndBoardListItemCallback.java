/*
 * Element callback in which each onElement call parses one board from the shared Jackson parser
 * with BoardModel.fromJson and appends it to the boards list of a CafeAndBoardListModel.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import org.codehaus.jackson.JsonParser;

final class CafeAndBoardListItemCallback implements ElementCallback {
	final CafeAndBoardListModel list;
	final JsonParser reader;

	CafeAndBoardListItemCallback(CafeAndBoardListModel list, JsonParser reader) {
		super();
		this.list = list;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		this.list.getBoards().add(BoardModel.fromJson(reader));

	}

}
